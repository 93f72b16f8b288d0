/*
 * Robolectric tests that drive AppActivity the way the game script does, by starting it through
 * ScriptRunner and sending bridge events. Each test checks the answers the activity dispatches
 * back on "androidCallback", which freshWorld collects in order into answers. They also check
 * Firebase analytics log lines, toasts, started intents, shared preferences, Firestore documents
 * and BillingClient's static state. freshWorld resets the process-wide state before each test,
 * because the bridge singleton and the billing fields are static and outlive a test. The first
 * region covers one feature per test; the second covers the rules those features depend on, such
 * as answers held while paused, the interstitial interval and purchase ordering.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.lib.ScriptRunner;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String REMOVE_ADS = "com.oneup.triple.tile.twister.math.puzzle.game.removeads";
    private static final String BOOSTER = "com.oneup.triple.tile.twister.math.puzzle.game.boosterpack1";
    /**
     * This is the exact log line for one interstitial impression, and impressions() counts matches
     * of it, so the text must equal what the activity logs character for character.
     */
    private static final String INTER_IMPRESSION = "logEvent ad_impression {ad_unit=YOUR_INTERSTITIAL_AD_UNIT_ID, category=Ads, type=INTER}";

    /**
     * Tests clear this list to look only at answers sent after a given point.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Tests use the controller to pause, resume, stop and destroy the activity, and read fields
     * such as isMobileAdsSdkInitialized and pref straight from the activity.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * paidRemoveAdsIsKeptAndTakesTheAdsAway also calls this in the middle of a test, between
     * destroying one activity and starting a second, to act as an app restart.
     */
    @Before
    public void freshWorld() {
        // Listeners are removed first so that those registered by earlier tests, or by the first
        // call when this runs twice in one test, do not receive answers too.
        JsbBridgeWrapper.getInstance().removeAllListeners();
        JsbBridgeWrapper.getInstance().addNativeEventListener("androidCallback", answers::add);
        BillingClient.storeProducts.clear();
        BillingClient.ownedPurchases.clear();
        // With the flag false, a purchase flow is not paid, so the second PurchaseInApp in
        // purchaseBeforeProductsAsksAgainAndCancelledIsLogged is logged with reason USER_CANCELED.
        BillingClient.payNextBillingFlow = false;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The cast is unchecked because ScriptRunner.start gives back a controller with no
        // activity type.
        controller = (ActivityController<AppActivity>) ScriptRunner.start(intent);
        activity = controller.get();
        ScriptRunner.settle();
    }

    private void start() throws Exception {
        // A plain ACTION_MAIN intent carries no data, unlike the ACTION_VIEW intent used to test
        // the app_open source.
        start(new Intent(Intent.ACTION_MAIN));
    }

    private static void send(String event) throws InterruptedException {
        // Unlike dispatch, the tests assert straight after this call, so they count on the work
        // the event sets off having run by the time it returns.
        ScriptRunner.send(event);
    }

    /** The script's event, with nothing that it sets off run yet. */
    private static void dispatch(String event) {
        // This uses the same "androidListener" channel as send. interstitialKeepsItsInterval uses
        // it to queue two events back to back and then run them one task at a time.
        JsbBridgeWrapper.getInstance().dispatchEventToNative("androidListener", event);
    }

    private static void idleFor(int seconds) {
        // This advances the main looper's clock and runs the delayed tasks that fall due. Tests
        // use it to get past the one-second back-key window and the interstitial interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> logs(String tag) {
        // Only the message text is kept, so tests can compare plain strings in the order they were
        // logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static long impressions() {
        // Tests count matches rather than check for one, so they can show that, for example, two
        // shows inside the interval give 1 impression, not 2.
        return logs("FirebaseAnalytics").stream().filter(INTER_IMPRESSION::equals).count();
    }

    private void startAds() throws Exception {
        send("initAds");
        // This polls at most 200 times, so a flag that never turns true ends in failed assertions
        // rather than a hung test. The extra settle afterwards lets the work queued just after
        // initialisation finish.
        for (int i = 0; i < 200 && !activity.isMobileAdsSdkInitialized; i++) ScriptRunner.settle();
        ScriptRunner.settle();
    }

    private MaxAdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content view are searched. Null means no banner is attached,
        // as after Remove Ads is bought.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof MaxAdView) return (MaxAdView) content.getChildAt(i);
        return null;
    }

    private static void stock(String id, String name, String price) {
        // Products are stored by id in BillingClient's static map, priced in USD, which shows up
        // as currency=USD in the purchase analytics line.
        BillingClient.storeProducts.put(id, new ProductDetails(id, name, price, "USD"));
    }

    /** The last started activity with that action. */
    private Intent nextStarted(String action) {
        // Intents come back newest first, and those with other actions are used up while
        // searching. This is why linksOpenTheirAddresses inserts each one at the front to get send
        // order.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (action.equals(intent.getAction())) return intent;
        return null;
    }

    private void pickAccount(String id, String email) throws Exception {
        Intent picker = nextStarted("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        // The account comes back with the same display name every time, which is why login answers
        // read id, that name, an empty field, then the email.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, GoogleSignIn.pickAccount(id, "Ada", email));
        ScriptRunner.settle();
    }

    private void signIn(String id, String email) throws Exception {
        send("GoogleSignIn");
        pickAccount(id, email);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> document(String collection, String id) throws Exception {
        // A one-element array lets the listener lambda store the result. It stays null if no data
        // arrives, which cloudNeedsAUserAndNoPurchaseRunning reads as no document.
        Map<String, Object>[] data = new Map[1];
        FirebaseFirestore.getInstance().collection(collection).document(id).get().addOnSuccessListener(snapshot -> data[0] = snapshot.getData());
        ScriptRunner.settle();
        return data[0];
    }

    private static void publishOffers(String entries) throws InterruptedException {
        // Everything is published under the single SpecialOffers key, and the test settles so the
        // activity has answered before it asserts.
        FirebaseRemoteConfig.getInstance().publish(Collections.singletonMap("SpecialOffers", entries));
        ScriptRunner.settle();
    }

    // region Each feature

    @Test
    public void startReadsPrefsLogsDeepLinkAndAsksForNotifications() throws Exception {
        // The flag is written before start, so isAdPurchased answers true with no billing
        // involved.
        RuntimeEnvironment.getApplication().getSharedPreferences("TripleTileMatchUpcom.lannozo.tripletilematchup", Context.MODE_PRIVATE)
                .edit().putBoolean("isAdRemovedSuccess", true).commit();
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/promo")));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent app_open {source=https://example.org/promo}"));
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        send("isAdPurchased");
        assertEquals(List.of("Tile_IsAdPurchasedCallback;true"), answers);
    }

    @Test
    public void setupAnswersVersionLanguageAndRemoteValues() throws Exception {
        start();
        send("setup");
        // One setup gives three answers in this order: the version name, version code, language
        // and a flag, then two earnPercentage answers formatted differently.
        assertEquals(List.of("Tile_NativeSetupCallback;1.1.9;20;en;true", "Tile_earnPercentage;1;1", "Tile_earnPercentage;1.0;1.0"), answers);
    }

    @Test
    public void initAdsAsksConsentThenStartsAds() throws Exception {
        start();
        startAds();
        // Consent holds null until something sets it, so FALSE shows that initAds set consent
        // explicitly.
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent(activity));
        assertNotNull(banner());
    }

    @Test
    public void interstitialIsShownWhenLoaded() throws Exception {
        start();
        startAds();
        send("loadInterstitial");
        send("showInterstitial");
        assertEquals(1, impressions());
    }

    @Test
    public void rewardedAdAnswersItsKey() throws Exception {
        start();
        startAds();
        send("loadRewardAd");
        // The text after the semicolon comes back unchanged in the reward answer once the ad
        // reports the reward.
        send("ShowReward;coins");
        assertEquals(List.of("Tile_RewardCallback;coins"), answers);
    }

    @Test
    public void isAdPurchasedAnswersFalseWhenNotBought() throws Exception {
        start();
        send("isAdPurchased");
        assertEquals(List.of("Tile_IsAdPurchasedCallback;false"), answers);
    }

    @Test
    public void storeProductsAreAnsweredWithPrices() throws Exception {
        stock(REMOVE_ADS, "Remove Ads", "$2.99");
        stock(BOOSTER, "Booster Pack", "$0.99");
        start();
        send("setupIAP");
        send("callQueryAvailableProducts");
        // Each id is followed by "=", then comes ";", then each price followed by "=". Two
        // products give id1=id2=;$2.99=$0.99=, and each of the two sends answers it once.
        String products = "Tile_CurrencyUpdateCallback;" + REMOVE_ADS + "=" + BOOSTER + "=;$2.99=$0.99=";
        assertEquals(List.of(products, products), answers);
    }

    @Test
    public void paidConsumableIsConsumedAndAnswered() throws Exception {
        stock(BOOSTER, "Booster Pack", "$0.99");
        start();
        send("setupIAP");
        // This drops the product list answer that setupIAP sends, so only the purchase answer is
        // left.
        answers.clear();
        BillingClient.payNextBillingFlow = true;
        send("PurchaseInApp;" + BOOSTER);
        assertEquals(List.of("Tile_IapPurchaseCallback;" + BOOSTER), answers);
        assertTrue(ShadowToast.showedToast("Booster Pack successfully purchased."));
        // A consumable is consumed, so nothing stays owned. Compare Remove Ads, which is
        // acknowledged and kept.
        assertTrue(BillingClient.ownedPurchases.isEmpty());
        assertTrue(logs("FirebaseAnalytics").contains("logEvent purchase {currency=USD, item_category=inapp, item_id=" + BOOSTER + ", item_name=Booster Pack, price=$0.99}"));
    }

    @Test
    public void linksOpenTheirAddresses() throws Exception {
        start();
        for (String event : new String[]{"openLink;https://example.org/x", "TermsofUseAction", "PrivacyAction", "MoreGames", "RateUs", "OpenMailComposerAccountDeleteRequest"})
            send(event);
        List<String> opened = new ArrayList<>();
        for (Intent intent; (intent = nextStarted(Intent.ACTION_VIEW)) != null; ) opened.add(0, intent.getDataString());
        // The delete-request link ends in userid=null because no user has signed in.
        assertEquals(List.of("https://example.org/x", "https://publisher.example/terms", "https://publisher.example/publishing/publishingpolicy.html",
                "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", "https://play.google.com/store/apps/details?id=com.lannozo.tripletilematchup",
                "https://apps.studio.example/trippletiletwister/deleteaccount.html?userid=null"), opened);
    }

    @Test
    public void supportMailCarriesDeviceInformation() throws Exception {
        start();
        send("OpenMailComposer");
        // The mailto data is URI-encoded, so it is decoded before the text checks.
        String mail = Uri.decode(nextStarted(Intent.ACTION_VIEW).getDataString());
        assertTrue(mail.startsWith("mailto:support@studio.example?subject=Support - Kitchen Madness Android - &body=Write your Suggestions Here"));
        // "robolectric" is the device name Robolectric reports.
        assertTrue(mail.contains("App Version: 1.1.9    Code   20") && mail.contains("Device: robolectric"));
    }

    @Test
    public void inAppReviewIsRequestedAndLaunched() throws Exception {
        start();
        send("RateUsActionIAP");
        assertEquals(List.of("requestReviewFlow", "launchReviewFlow com.lannozo.tripletilematchup"), logs("ReviewManager"));
    }

    @Test
    public void toastIsShown() throws Exception {
        start();
        send("showToast;Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInAnswersTheUserAndKeepsIt() throws Exception {
        start();
        signIn("uid1", "ada@example.org");
        assertEquals(List.of("Tile_LoginSuccess;uid1-Ada--ada@example.org"), answers);
        // The user id is kept in MySharedPref under UserID.
        assertEquals("uid1", activity.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("UserID", null));
        assertTrue(logs("FirebaseAnalytics").contains("setUserProperty logged_in=True"));
        // UserEmailAndroid/Data maps each signed-in email to its user id.
        assertEquals("uid1", document("UserEmailAndroid", "Data").get("ada@example.org"));
        answers.clear();
        // silentSignIn gives the same login answer without starting the picker.
        send("silentSignIn");
        assertEquals(List.of("Tile_LoginSuccess;uid1-Ada--ada@example.org"), answers);
    }

    @Test
    public void googleSignOutAnswersAndForgetsTheUser() throws Exception {
        start();
        signIn("uid2", "bo@example.org");
        answers.clear();
        send("GoogleSignOut");
        assertEquals(List.of("LOGOUT_SUCCESS"), answers);
        assertTrue(logs("FirebaseAnalytics").contains("setUserProperty logged_in=False"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void saveDataStoresThePurchaseUnderTheUser() throws Exception {
        start();
        signIn("uid3", "cy@example.org");
        // The fields are product id, purchase id and note. They are stored in UserData under the
        // signed-in uid as product id mapped to {purchaseid, note}.
        send("saveData;" + BOOSTER + ";GPA.1;0/1/0");
        assertEquals(Map.of(BOOSTER, Map.of("purchaseid", "GPA.1", "note", "0/1/0")), document("UserData", "uid3"));
        assertTrue(document("IAPUserAndroid", "Data").containsKey("cy@example.org"));
    }

    @Test
    public void readAllDataAnswersWhatWasSaved() throws Exception {
        start();
        signIn("uid4", "di@example.org");
        // The test writes directly with merge rather than through saveData, so only readAllData is
        // under test.
        FirebaseFirestore.getInstance().collection("UserData").document("uid4").set(Map.of(BOOSTER, Map.of("purchaseid", "GPA.2", "note", "0/0/1")), SetOptions.merge());
        answers.clear();
        send("readAllData");
        // Each field is followed by "=": product ids, then purchase ids, then notes, separated by
        // ";".
        assertEquals(List.of("Tile_ReadAllDataCallback;" + BOOSTER + "=;GPA.2=;0/0/1="), answers);
    }

    @Test
    public void analyticsEventsAndUserPropertiesReachFirebase() throws Exception {
        start();
        // The last two fields are colon-separated keys and values paired by position. level:mode
        // with 12:hard gives level=12, mode=hard, and the third and fourth fields become category
        // and type.
        send("sendFirebaeEvent;level_start;Progress;Custom;level:mode;12:hard");
        send("sendLevelFinishedEvent;level_end;Progress;Custom;level:score;12:900");
        send("setUserProperties;player_tier;gold");
        // Clearing sets the earlier property to null rather than dropping it from the log.
        send("clearAllProperty");
        assertEquals(List.of("logEvent level_start {category=Progress, level=12, mode=hard, type=Custom}",
                "logEvent level_end {category=Progress, level=12, score=900, type=Custom}",
                "setUserProperty player_tier=gold", "setUserProperty player_tier=null"), logs("FirebaseAnalytics"));
    }

    @Test
    public void answersWhilePausedGoOutOnResume() throws Exception {
        start();
        // setup is sent first because answers are only sent once the script has sent an event (see
        // answersBeforeTheScriptsFirstEventAreDropped).
        send("setup");
        answers.clear();
        controller.pause();
        send("isAdPurchased");
        // While paused, only GamePause arrives, and the isAdPurchased answer is held back.
        assertEquals(List.of("GamePause"), answers);
        controller.resume();
        // On resume, GameResume comes first, then the held answer.
        assertEquals(List.of("GamePause", "GameResume", "Tile_IsAdPurchasedCallback;false"), answers);
        shadowOf(activity).setIsTaskRoot(false);
        controller.pause().stop();
        // mCalled is the flag Activity's own onDestroy sets. Clearing it first means the assertion
        // shows that AppActivity's onDestroy reached the superclass.
        ReflectionHelpers.setField(activity, "mCalled", false);
        controller.destroy();
        assertTrue("onDestroy reached Activity's, as the platform demands", ReflectionHelpers.getField(activity, "mCalled"));
    }

    @Test
    public void backKeyAsksForASecondPressWithinASecond() throws Exception {
        start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ScriptRunner.settle();
        assertEquals("press again to exit the game!", ShadowToast.getTextOfLatestToast());
        // After a full second the first press no longer counts, so the second press shows the
        // toast again instead of exiting, which makes two toasts.
        idleFor(1);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ScriptRunner.settle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // endregion

    // region The rules the features rest on

    @Test
    public void answersBeforeTheScriptsFirstEventAreDropped() throws Exception {
        start();
        // A sign-in result and a pause/resume both arrive before the script has sent anything, and
        // none of them may produce an answer.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, GoogleSignIn.pickAccount("uid5", "Ada", "ed@example.org"));
        ScriptRunner.settle();
        controller.pause().resume();
        assertEquals(List.of(), answers);
    }

    @Test
    public void remoteOfferAndLaterUpdatesReachTheScript() throws Exception {
        start();
        send("setup");
        answers.clear();
        // The seven item counts are answered joined by "/" in this order: StepBack, BonusBlock,
        // GridSwap, MagicMatch, SkipLevel, TwisterShuffle, Gems, giving 1/2/3/4/5/6/7. earnratio 2
        // gives the earnPercentage answer 2.0;1.0.
        publishOffers("{\"defaults\":{\"entry\":[{\"key\":\"offerActive\",\"value\":\"true\"},{\"key\":\"ActiveOfferId\",\"value\":\"offer7\"},"
                + "{\"key\":\"StepBack\",\"value\":\"1\"},{\"key\":\"BonusBlock\",\"value\":\"2\"},{\"key\":\"GridSwap\",\"value\":\"3\"},"
                + "{\"key\":\"MagicMatch\",\"value\":\"4\"},{\"key\":\"SkipLevel\",\"value\":\"5\"},{\"key\":\"TwisterShuffle\",\"value\":\"6\"},"
                + "{\"key\":\"Gems\",\"value\":\"7\"},{\"key\":\"StartDate\",\"value\":\"2026-12-01\"},{\"key\":\"numberofdays\",\"value\":\"3\"},"
                + "{\"key\":\"earnratio\",\"value\":\"2\"}]}}");
        List<String> offer = List.of("Tile_SpecialOffer;offer7;1/2/3/4/5/6/7;2026-12-01;3;true", "Tile_earnPercentage;2.0;1.0");
        assertEquals(offer, answers);
        answers.clear();
        // Text that does not parse keeps the previous values, and the same two answers are sent
        // again.
        publishOffers("not json");
        assertEquals(offer, answers);
    }

    @Test
    public void interstitialKeepsItsInterval() throws Exception {
        stock(BOOSTER, "Booster Pack", "$0.99");
        start();
        startAds();
        send("setupIAP");
        send("showInterstitial");
        send("showInterstitial");
        // The second show falls inside the interval, so there is 1 impression, not 2.
        assertEquals(1, impressions());
        // Sixty seconds is enough to pass the interval at its default value.
        idleFor(60);
        dispatch("showInterstitial");
        dispatch("PurchaseInApp;" + BOOSTER);
        // Running only the first queued task makes the show happen before the purchase's work,
        // which brings the count to 2.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ScriptRunner.settle();
        assertEquals(2, impressions());
        idleFor(60);
        send("showInterstitial");
        // This show finds no loaded ad because none was loaded while the purchase ran. It does
        // lead to a load, so the next show counts: 3.
        assertEquals("not loaded during the purchase", 2, impressions());
        send("showInterstitial");
        assertEquals(3, impressions());
        idleFor(60);
        send("setup");
        // An interval of 0 lets both shows count, so 3 plus 2 makes 5.
        publishOffers("{\"defaults\":{\"entry\":[{\"key\":\"InterstitialInterval\",\"value\":\"0\"}]}}");
        send("showInterstitial");
        send("showInterstitial");
        assertEquals(5, impressions());
    }

    @Test
    public void purchaseBeforeProductsAsksAgainAndCancelledIsLogged() throws Exception {
        stock(BOOSTER, "Booster Pack", "$0.99");
        start();
        send("PurchaseInApp;" + BOOSTER);
        // Buying before products were queried shows an error and queries them, which gives one
        // currency update answer.
        assertTrue(ShadowToast.showedToast("Unidentified Error! Please try again later."));
        assertEquals(List.of("Tile_CurrencyUpdateCallback;" + BOOSTER + "=;$0.99="), answers);
        send("PurchaseInApp;" + BOOSTER);
        assertTrue(logs("FirebaseAnalytics").contains("logEvent in_app_purchase_failed {category=Performance, product_id=" + BOOSTER + ", reason=USER_CANCELED, type=Custom}"));
    }

    @Test
    public void paidRemoveAdsIsKeptAndTakesTheAdsAway() throws Exception {
        stock(REMOVE_ADS, "Remove Ads", "$2.99");
        start();
        startAds();
        send("setupIAP");
        BillingClient.payNextBillingFlow = true;
        send("PurchaseInApp;" + REMOVE_ADS);
        // Remove Ads is acknowledged rather than consumed, so it stays among the owned purchases.
        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
        assertNull(banner());
        send("showInterstitial");
        assertEquals(0, impressions());
        controller.pause().stop().destroy();
        // freshWorld empties ownedPurchases, so the true answer after the restart can only come
        // from the saved preference.
        freshWorld();
        answers.clear();
        start();
        send("isAdPurchased");
        assertEquals(List.of("Tile_IsAdPurchasedCallback;true"), answers);
    }

    @Test
    public void ownedRemoveAdsIsRestoredBySetupIAP() throws Exception {
        // The purchase is already owned at start, and setupIAP finds it, answers true and saves
        // the preference.
        BillingClient.ownedPurchases.add(new Purchase(REMOVE_ADS, "token-owned", "GPA.owned"));
        start();
        send("setupIAP");
        assertEquals(List.of("Tile_IsAdPurchasedCallback;true"), answers);
        assertTrue(activity.pref.getBoolean("isAdRemovedSuccess", false));
    }

    @Test
    public void signInNeedsNetworkIgnoresCancelAndSavesEmailOnce() throws Exception {
        start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, sign-in shows the toast and starts no picker.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send("GoogleSignIn");
        assertTrue(ShadowToast.showedToast("Please check your internet connection."));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        send("GoogleSignIn");
        // A cancelled picker gives no answer.
        shadowOf(activity).receiveResult(nextStarted("com.google.android.gms.auth.GOOGLE_SIGN_IN"), Activity.RESULT_CANCELED, null);
        ScriptRunner.settle();
        assertEquals(List.of(), answers);
        signIn("uid6", "fay@example.org");
        // The stored email entry is overwritten with "kept", so a later sign-in that rewrote it
        // would fail the last check.
        FirebaseFirestore.getInstance().collection("UserEmailAndroid").document("Data").set(Map.of("fay@example.org", "kept"), SetOptions.merge());
        answers.clear();
        // Once a user is signed in, GoogleSignIn starts no picker but answers the login. Together
        // with silentSignIn, that makes two identical answers.
        send("GoogleSignIn");
        assertNull(nextStarted("com.google.android.gms.auth.GOOGLE_SIGN_IN"));
        send("silentSignIn");
        assertEquals(Collections.nCopies(2, "Tile_LoginSuccess;uid6-Ada--fay@example.org"), answers);
        assertEquals("kept", document("UserEmailAndroid", "Data").get("fay@example.org"));
    }

    @Test
    public void cloudNeedsAUserAndNoPurchaseRunning() throws Exception {
        stock(BOOSTER, "Booster Pack", "$0.99");
        start();
        // Without a signed-in user, readAllData answers only the exception callback.
        send("readAllData");
        assertEquals(List.of("Tile_ReadALLExceptionCallback"), answers);
        signIn("uid7", "gus@example.org");
        send("setupIAP");
        // The purchase is only dispatched, not settled, so it is still in progress when saveData
        // arrives, and nothing is saved.
        dispatch("PurchaseInApp;" + BOOSTER);
        send("saveData;" + BOOSTER + ";GPA.3;0/1/0");
        assertNull(document("UserData", "uid7"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageIsTheDevicesFirstThenEnglish() throws Exception {
        start();
        send("setup");
        send("setup");
        // Under the fr device locale, the first setup answers fr, and a later setup's answer
        // includes en.
        assertEquals("Tile_NativeSetupCallback;1.1.9;20;fr;true", answers.get(0));
        assertTrue(answers.contains("Tile_NativeSetupCallback;1.1.9;20;en;true"));
    }

    // endregion
}
