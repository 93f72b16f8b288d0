/*
 * Android host activity that connects the game script to native services: interstitial and
 * rewarded ads behind a consent step, Play Billing purchases, Remote Config special offers, Google
 * and Firebase sign-in, Firestore storage and external links. The script sends semicolon-separated
 * commands on the "androidListener" event, and addEventListener routes each one to a method here.
 * Results go back through callBackToJS and callScriptMethod as "name;arg1;arg2" strings on the
 * "androidCallback" event. Callbacks raised while the activity is paused are held in
 * callbackStack, and onResume replays them once setup has run. The static field me points at the
 * live instance, and the nested tasks, the consent runnable and many listeners reach shared state
 * through it.
 */
package com.cocos.game;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.os.ConfigurationCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.GlobalObject;
import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lannozo.tripletilematchup.R;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The billing client is built with this activity as its listener, so the result of every launched
 * purchase flow arrives in onPurchasesUpdated below.
 */
public class AppActivity extends CocosActivity implements PurchasesUpdatedListener {
    private static final String TAG = "AppActivity";
    /**
     * Assigned only in onCreate, and only when the instance is the root of its task. The static
     * nested classes and many callbacks read all state through it, so nothing that dereferences it
     * can run before onCreate.
     */
    public static AppActivity me;
    /**
     * Callbacks parked while isGameResume is false, keyed by callback name, so a second pending
     * callback with the same name replaces the arguments of the first rather than queueing behind
     * it. The concurrent map lets entries be added while onResume walks and clears it.
     */
    Map<String, String[]> callbackStack = new ConcurrentHashMap<String, String[]>();

    /**
     * Together with VersionName_Local, sent to the script in the setup callback and written into
     * the support mail body.
     */
    String VersionCode_Local = "20";
    String VersionName_Local = "1.1.9";
    /**
     * Set by setup(). Until then setUpParameters stores offer values without sending them, and
     * onResume does not replay parked callbacks.
     */
    private boolean isSetupDone = false;
    /**
     * True from onResume until onPause clears it. onPause only clears it once the script has sent
     * its first event. While it is false, every callBackToJS and callScriptMethod call is parked
     * in callbackStack.
     */
    public boolean isGameResume = false;

    /**
     * Restored from preferences in onCreate and set by a remove-ads purchase or restore. It blocks
     * interstitial loading and showing, but rewarded ads ignore it.
     */
    public boolean isAdRemoved = false;
    boolean isEnableAdEventLog = true;
    /**
     * Opened in onCreate; holds the ad-removed, language-once, email-saved and IAP-user-submitted
     * flags. Methods that read it depend on onCreate having run on the root instance.
     */
    SharedPreferences pref = null;

    FirebaseEventsManager _firebaseEventManager;

    // IAP Attributes
    ArrayList<String> InAppList;
    /**
     * Null until the first one-time product query answers, and replaced by every later answer.
     * PurchaseInApp treats null as "billing not ready" and triggers a reconnect or a requery.
     */
    List<ProductDetails> myProductList;
    ArrayList<String> InAppSubscriptionList;

    /**
     * Base plan ids that PurchaseInApp matches a requested id against when it is not a one-time
     * product. callQueryAvailableProducts resets this list to empty.
     */
    ArrayList<String> InAppSubscriptionListPlan;
    List<ProductDetails> myProductListSub;

    /**
     * Null until setupIAP runs. The query and restore methods return early while it is null.
     */
    BillingClient billingClient;
    /**
     * Network country from getCountryCode. It can be null when no telephony service exists. It is
     * written into the support mail and into the IAP user record.
     */
    String CountryCode = "";
    public final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * One-shot guard for initializeAdsSdk. loadInterstitial and loadRewardAd do nothing until it
     * is true.
     */
    public boolean isMobileAdsSdkInitialized = false;

    // Timer Attributes
    private Runnable timerRunnable;
    /**
     * Created lazily by Timer() on the main looper, together with timerRunnable; startFullAdTimer
     * posts the runnable on it.
     */
    private Handler handler;
    /**
     * Interstitial cooldown in seconds. The default is 60, and the Remote Config
     * "InterstitialInterval" entry overwrites it. A value below 1 turns the cooldown off.
     */
    private int FullAdTIMER_INTERVAL = 60;
    /**
     * Passed through unchanged as the fifth argument of the Tile_SpecialOffer callback.
     */
    private String isMultipurchase = "true";
    /**
     * Gate for showInterstitial. startFullAdTimer clears it, and timerRunnable sets it again when
     * the interval ends.
     */
    boolean isFullAdIntervalTimeOver = true;

    boolean isBannerAdsOn = true;

    ApplovinAds applovinAds;
    /**
     * Last key given to ShowReward, kept on me before the ad wrapper is called.
     */
    public String rewardKey = "";
    /**
     * True from the moment a billing flow is launched until its result is handled. While true, ad
     * loads and Firestore reads and writes return early, and PurchaseInApp requeries products
     * instead of launching a second flow.
     */
    public boolean isIAPWorking = false;
    public FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Request code for link, mail and store intents. onActivityResult only handles code 2
     * (sign-in), so results for 3333 are just forwarded to SDKWrapper.
     */
    Integer webViewRequestCode = 3333;

    // Google SignIn Attributes
    private FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;

    // Database Attributes
    FirebaseFirestore database;

    /**
     * Special-offer values filled by setUpParameters. Each stays an empty string until a Remote
     * Config entry with its key arrives, and an empty value is still sent as part of the offer.
     */
    private String ActiveOfferId = "", BonusBlock = "", GridSwap = "", MagicMatch = "", SkipLevel = "", StepBack = "", TwisterShuffle = "", StartDate = "",Gems= "";

    private boolean  offerActive=false;
    private String numberofdays = "";
    /**
     * Records that Tile_SpecialOffer has been sent, so that setup() does not send an offer that
     * setUpParameters already delivered.
     */
    private boolean isOfferSet = false;
    // Remote Config Attributes
    public String PurchaseInAppID = "";
    /**
     * Records that Tile_earnPercentage has been sent, so that setup() sends it only when no config
     * pass has done so yet.
     */
    private boolean isOtherRemoteConfigCalled = false;
    /**
     * Both start as "1". Config values pass through getDouble and String.valueOf, so an entry of 2
     * arrives at the script as "2.0" and one of 0.75 as "0.75".
     */
    private String earnpercentage="1", boosterpercentage="1";

    // User Details Attributes
    String UserID = null;
    /**
     * UserID, the name fields and Email come either from the "MySharedPref" cache or from the
     * Firebase user after sign-in. A null UserID makes the Firestore tasks bail out, and a null
     * Email makes saveIAPUser return.
     */
    String UserFirstName = null;
    String UserLastName = null;
    String Email = null;
    /**
     * Armed for one second by the first back press; a second press within that window exits.
     */
    boolean isExit = false;

    // ScriptCore references
    JsbBridgeWrapper jbw = null;
    /**
     * Set by the first script event. Until then, callBackToJS with arguments drops calls made
     * while resumed instead of parking them, and onPause neither sends GamePause nor clears
     * isGameResume.
     */
    boolean isAddEventListenerFirstCallDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the engine is created even when the rest of the setup is
        // skipped below.
        super.onCreate(savedInstanceState);
        // An instance that is not the root of its task returns here without touching me, pref,
        // Firebase or the bridge listener, so these stay bound to the root instance.
        if (!isTaskRoot()) {
            Log.d(TAG, "onCreate: isTaskRoot");
            return;
        }
        SDKWrapper.shared().init(this);
        me = this;
        try {
            // The preference file name is the fixed prefix followed by the package name.
            // isAdRemoved is restored from it so ads stay off across launches after a remove-ads
            // purchase.
            pref = getSharedPreferences("TripleTileMatchUp" + me.getPackageName(), Context.MODE_PRIVATE);
            me.isAdRemoved = pref.getBoolean("isAdRemovedSuccess", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Register Firebase Base Service
        try {
            _firebaseEventManager = new FirebaseEventsManager();
            // FirebaseApp must be initialized before the analytics instance is requested. If
            // anything in this block throws, the empty catch leaves mFirebaseAnalytics at null.
            FirebaseApp.initializeApp(this);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // When the launch intent carries a dynamic link, an "app_open" event is logged with
            // the link text as its "source". A lookup failure is only logged.
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(pendingDynamicLinkData -> {
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.getLink();
                    if (deepLink != null) {
                        Log.d("MainActivity", "Deep link received: " + deepLink.toString());
                        Bundle bundle = new Bundle();
                        bundle.putString("source", deepLink.toString());
                        mFirebaseAnalytics.logEvent("app_open", bundle);
                    }
                }
            }).addOnFailureListener(e -> Log.w("MainActivity", "getDynamicLink:onFailure", e));
        } catch (Exception e) {
        }

        // Add cocos ScriptCore reference and Country Code code
        try {
            // The bridge instance must be stored before addEventListener, because registering the
            // listener goes through jbw.
            this.jbw = JsbBridgeWrapper.getInstance();
            addEventListener();
            CountryCode = getCountryCode(me);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup Notifications
        try {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). It is
            // requested with request code 1 when it is not yet granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Check if permission is granted
                if (ActivityCompat.checkSelfPermission(
                        AppActivity.this,
                        Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED) {

                    // Request POST_NOTIFICATIONS permission
                    ActivityCompat.requestPermissions(AppActivity.this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1);
                }
            }
            // Enables messaging auto-init so the messaging token is created without an explicit
            // request.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        } catch (Exception e) {
        }
    }
    /**
     * Configures Remote Config with a 3600-second (one-hour) minimum fetch interval and XML
     * defaults. It applies values on two paths: once after the initial fetchAndActivate, and again
     * after each real-time update is activated. Each path ends in setUpParameters, so offers can
     * be sent to the script more than once per session. It is called only from setup().
     */
    public void setupRemoteConfig() {
        Log.d(TAG, "setupRemoteConfig: ");
        try {
            // The field declared below setUpParameters is first assigned here. setUpParameters
            // reads it, so that method is only reached through this setup or its listeners.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                @Override
                public void onUpdate(ConfigUpdate configUpdate) {
                    Log.d(TAG, "Updated keys: " + configUpdate.getUpdatedKeys());

                    // New values are activated before setUpParameters reads them; reading first
                    // would give the previously active values.
                    mFirebaseRemoteConfig.activate().addOnCompleteListener(task -> setUpParameters());
                }
                @Override
                public void onError(FirebaseRemoteConfigException error) {
                    Log.w(TAG, "Config update error with code: " + error.getCode(), error);
                }
            });
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                // updated is false when the fetched values were already active.
                                // Parameters are applied either way.
                                boolean updated = task.getResult();
                                Log.d(TAG, "Config params updated: " + updated);
                                setUpParameters();
                            } else {
                                // On a failed fetch setUpParameters is not called, so offers and
                                // ratios keep their defaults until a real-time update succeeds.
                                Log.w(TAG, "Config fetch failed", task.getException());
                            }
                        }
                    });
        } catch (Exception e){
            Log.e(TAG, "setupRemoteConfig: Exeption"+e );
            e.printStackTrace();
        }
    }

    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Reads the "SpecialOffers" string as JSON shaped like
     * {"defaults":{"entry":[{"key":"Gems","value":"50"},...]}}. Each known key updates its field,
     * and unknown keys are skipped. Once setup has run, it sends the offer (when offerActive) and
     * the earn and booster ratios to the script.
     */
    public void setUpParameters() {

        try {
            String json = mFirebaseRemoteConfig.getString("SpecialOffers");
            Log.d(TAG, "setUpParameters: json " + json);
            // An empty string, which is what getString gives when no value is set, skips parsing
            // and sending entirely.
            if(!json.isEmpty()) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing "defaults" object or "entry" array throws JSONException. Execution
                    // then falls to the logging below and to the sends, using whatever values the
                    // fields already hold.
                    JSONArray entryArray = jsonObject.getJSONObject("defaults").getJSONArray("entry");
                    // Entries are applied in order, so when a key appears twice the later entry
                    // wins. A JSONException part-way through keeps the entries applied before it.
                    for (     int i = 0; i < entryArray.length(); i++) {
                        JSONObject entry = entryArray.getJSONObject(i);
                        String key = entry.getString("key");
                        switch (key) {
                            case "ActiveOfferId":
                                ActiveOfferId = entry.getString("value");
                                break;
                            case "BonusBlock":
                                BonusBlock = entry.getString("value");
                                break;
                            case "GridSwap":
                                GridSwap = entry.getString("value");
                                break;
                            case "MagicMatch":
                                MagicMatch = entry.getString("value");
                                break;
                            case "SkipLevel":
                                SkipLevel = entry.getString("value");
                                break;
                            case "StepBack":
                                StepBack = entry.getString("value");
                                break;
                            case "TwisterShuffle":
                                TwisterShuffle = entry.getString("value");
                                break;
                            case "StartDate":
                                StartDate = entry.getString("value");
                                break;
                            case "Gems":
                                Gems = entry.getString("value");
                                break;
                            case "offerActive":
                                // The boolean entries accept only the exact lowercase text "true";
                                // "True", "1" or any other value gives false.
                                if(entry.getString("value").equals("true"))
                                    offerActive = true;
                                else
                                    offerActive = false;
                                break;
                            case "numberofdays":
                                numberofdays = entry.getString("value");
                                break;
                            case "isEnableAdEventLog":
                                if (entry.getString("value").equals("true"))
                                    isEnableAdEventLog = true;
                                else
                                    isEnableAdEventLog = false;
                                break;
                            case "InterstitialInterval":
                                // A value that is not an integer throws NumberFormatException.
                                // That exception is not a JSONException, so the outer catch takes
                                // it, and the logs and both sends below are skipped for this pass.
                                FullAdTIMER_INTERVAL = Integer.parseInt(entry.getString("value"));
                                break;
                            case "MultiPurchase":
                                isMultipurchase = entry.getString("value");
                                break;

                            case "isBannerAdsOn":
                                if (entry.getString("value").equals("true"))
                                    isBannerAdsOn = true;
                                else
                                    isBannerAdsOn = false;
                                break;

                            case "earnratio":
                                // getDouble accepts a JSON number or a numeric string. A
                                // non-numeric value throws JSONException and ends the loop.
                                earnpercentage = String.valueOf(entry.getDouble("value"));
                                break;
                            case "boosterprice":
                                boosterpercentage = String.valueOf(entry.getDouble("value"));
                                break;

                            default:
                                // Do nothing
                                break;
                        }
                        // Reads "value" again only for logging. An entry without "value" has
                        // already thrown in its case branch, except for unknown keys, which throw
                        // here.
                        Log.d(TAG, "setUpParameters: Key: " + key + ", Value: " + entry.getString("value"));
                    }

                } catch (JSONException e) {
                    Log.d(TAG, "setUpParameters: Excpetion JORDAN");
                    e.printStackTrace();
                }
                Log.d(TAG, "setUpParameters: ActiveOfferId " + ActiveOfferId);
                Log.d(TAG, "setUpParameters: BonusBlock " + BonusBlock);
                Log.d(TAG, "setUpParameters: GridSwap " + GridSwap);
                Log.d(TAG, "setUpParameters: MagicMatch " + MagicMatch);
                Log.d(TAG, "setUpParameters: SkipLevel " + SkipLevel);
                Log.d(TAG, "setUpParameters: StepBack " + StepBack);
                Log.d(TAG, "setUpParameters: TwisterShuffle " + TwisterShuffle);
                Log.d(TAG, "setUpParameters: StartDate " + StartDate);
                Log.d(TAG, "setUpParameters: Gems " + Gems);
                Log.d(TAG, "setUpParameters: offerActive " + offerActive);
                Log.d(TAG, "setUpParameters: numberofdays " + numberofdays);
                Log.d(TAG, "setUpParameters: FullAdTIMER_INTERVAL " + FullAdTIMER_INTERVAL);
                Log.d(TAG, "setUpParameters: isMultipurchase " + isMultipurchase);
                // Sending waits for setup() because the script is only known to be listening after
                // it asks for setup. Example second argument: StepBack "2", BonusBlock "1",
                // GridSwap "3", MagicMatch "0", SkipLevel "1", TwisterShuffle "2" and Gems "50"
                // give "2/1/3/0/1/2/50".
                if (isSetupDone && offerActive) {
                    Log.d(TAG, "setUpParameters: Update");
                    isOfferSet = true;
                    callBackToJS("Tile_SpecialOffer", new String[]{ActiveOfferId, StepBack + "/" + BonusBlock + "/" + GridSwap + "/" + MagicMatch + "/" + SkipLevel + "/" + TwisterShuffle + "/" + Gems, StartDate, numberofdays,isMultipurchase});
                }
                // The ratios are re-sent after every config pass once setup is done, so the script
                // always gets the latest values.
                if (isSetupDone) {
                    isOtherRemoteConfigCalled = true;
                    callBackToJS("Tile_earnPercentage", new String[]{earnpercentage,boosterpercentage});
                }
            }
            else
                Log.d(TAG, "setUpParameters: blank");
        }
        catch (Exception e){
        e.printStackTrace();
        }
        }

    /**
     * Entry point for the script's "setup" command. isSetupDone is set before Remote Config
     * starts, so a config pass that finishes afterwards sends its offer directly. The checks after
     * the version callback cover values a config pass applied before this point. isOfferSet and
     * isOtherRemoteConfigCalled stop those values from being sent twice.
     */
    private void setup() {
        Log.d(TAG, "setup: ");
        isSetupDone = true;
        setupRemoteConfig();
        try {
            String languageCode = getLanguageCode();
            // Example message once dispatched: "Tile_NativeSetupCallback;1.1.9;20;en;true". The
            // language is only the device one on the first call ever; later calls give "en".
            callBackToJS("Tile_NativeSetupCallback", new String[]{VersionName_Local, VersionCode_Local,languageCode,"true"});

            if(offerActive && !isOfferSet)
            {
                Log.d(TAG, "setup: setUpParameters: Update");
                isOfferSet = true;
                String[] str= new String[]{ActiveOfferId, StepBack + "/" + BonusBlock + "/" + GridSwap + "/" + MagicMatch + "/" + SkipLevel + "/" + TwisterShuffle + "/" + Gems, StartDate, numberofdays, isMultipurchase};
                callBackToJS("Tile_SpecialOffer", str);
                Log.d(TAG, "setup: "+str);
            }
            if (isSetupDone && !isOtherRemoteConfigCalled) {
                isOtherRemoteConfigCalled = true;
                callBackToJS("Tile_earnPercentage", new String[]{earnpercentage,boosterpercentage});
            }
        } catch (Exception ex) {
            PRINTLOG("Exception onCreate-" + ex);
        }
    }

    /**
     * Returns the ANDROID_ID secure setting, or null when the lookup throws.
     */
    static public String getDeviceId(Context context) {
        String myAndroidDeviceID = null;
        try {
            myAndroidDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myAndroidDeviceID;
    }

    /**
     * Entry point for "initAds". The consent request is handed to a new single-thread executor
     * from the UI thread. shutdown() lets the one submitted task finish and then lets the thread
     * end.
     */
    private void initAds() {
        Log.d(TAG, "initAds: ");
        try {
            GlobalObject.runOnUiThread(() -> {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new AppActivity.initCMP());
                executor.shutdown();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ConsentInformation consentInformation;

    /**
     * Runs the consent flow. It first refreshes consent info with the under-age tag off, then
     * shows the consent form only if one is required. Every outcome path calls initializeAdsSdk:
     * form shown or failed, request error, or exception. Ads therefore start even when no consent
     * answer was obtained.
     */
    static class initCMP implements Runnable {
        public void run() {
            try {
                ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();
                // Stored on me because initializeAdsSdk reads the consent status from this field.
                me.consentInformation = UserMessagingPlatform.getConsentInformation(me);
                me.consentInformation.requestConsentInfoUpdate(
                        me,
                        params,
                        () -> {
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    me,
                                    loadAndShowError -> {
                                        if (loadAndShowError != null) {
                                            Log.w(TAG, String.format("%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                        }
                                        me.initializeAdsSdk();
                                    });
                        },
                        requestConsentError -> {
                            Log.w(TAG, String.format("%s: %s",
                                    requestConsentError.getErrorCode(),
                                    requestConsentError.getMessage()));
                            me.initializeAdsSdk();
                        });
            }
            catch (Exception e){
            e.printStackTrace();
            me.initializeAdsSdk();
            }
            }
    }
    /**
     * Creates the ad wrapper once and passes the consent result to AppLovin: OBTAINED gives
     * consent true, and any other status gives false. The guard flag is set before the work, so a
     * failure inside never leads to a retry.
     */
    public void initializeAdsSdk(){
        if(isMobileAdsSdkInitialized)
            return;

        isMobileAdsSdkInitialized=true;
        try {
            applovinAds = new ApplovinAds();
            // The wrapper is created before the consent status is read, so it exists even when
            // this read throws, for example when consentInformation was never assigned.
            if (me.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                AppLovinPrivacySettings.setHasUserConsent(true, me);
            } else {
                AppLovinPrivacySettings.setHasUserConsent(false, me);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the ads SDK is ready, while a purchase flow is open, or after ads were
     * removed.
     */
    public void loadInterstitial() {
        if(!isMobileAdsSdkInitialized)
            return;
        if(me.isIAPWorking)
            return;
        if (me.isAdRemoved) {
            return;
        }
        try {
            if (applovinAds != null) {
                applovinAds.loadInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows only when ads are not removed and the cooldown from startFullAdTimer has ended. It
     * does not check SDK readiness and relies on the null check on the wrapper.
     */
    public void showInterstitial() {
        if(isAdRemoved || !isFullAdIntervalTimeOver) return;
        try {
            if (applovinAds != null) {
                applovinAds.showInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loadInterstitial, this ignores isAdRemoved, so rewarded ads stay available after the
     * remove-ads purchase. onPurchasesUpdated calls it to reload after a flow ends.
     */
    public void loadRewardAd() {
        if(!isMobileAdsSdkInitialized)
            return;
        if(me.isIAPWorking)
            return;
        try {
            if (applovinAds != null) {
                applovinAds.loadRewardAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowReward(String rewardKey) {
        me.rewardKey = rewardKey;
        try {
            if (applovinAds != null) {
                applovinAds.ShowReward(rewardKey);
            }
        } catch (Exception e) {
            Log.d(TAG, "ShowReward: " + e);
        }
    }
    /**
     * Starts the interstitial cooldown. The flag is cleared, the handler is built lazily, and any
     * pending runnable is removed so that a restart resets the countdown instead of stacking
     * timers. Example: with the default of 60 the post delay is 60 * 1000 = 60000 ms. The product
     * is int math, so a configured value above 2147483 overflows.
     */
    public void startFullAdTimer() {
        try {
            // A configured interval of 0 or less means there is no cooldown: the flag stays true
            // and no timer is posted.
            if (FullAdTIMER_INTERVAL < 1) {
                isFullAdIntervalTimeOver = true;
                return;
            }
            PRINTLOG("startFullAdTimer Call");
            isFullAdIntervalTimeOver = false;
            if (handler == null) {
                Timer();
            }
            stopFullAdTimer();
            handler.postDelayed(timerRunnable, FullAdTIMER_INTERVAL*1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopFullAdTimer() {
        try {
            if (handler != null)
                handler.removeCallbacks(timerRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the main-looper handler and the runnable that ends the cooldown. startFullAdTimer
     * calls it only while handler is null, so later calls reuse both.
     */
    public void Timer() {
        try {
            handler = new Handler(Looper.getMainLooper());
            timerRunnable = () -> {
                isFullAdIntervalTimeOver = true;
                me.PRINTLOG("isFullAdIntervalTimeOver Call");
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
// Google IAP

    public void setupIAP() {
        PRINTLOG("setupIAP: ");
        me.setUpBillingClient();
    }

    private void setUpBillingClient() {
        try {
            // The library requires enablePendingPurchases before build. Passing this as the
            // listener routes purchase results to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
            startConnection();
        } catch (Exception ex) {
            PRINTLOG("Exception setUpBillingClient-" + ex);
        }
    }

    /**
     * Rebuilds the fixed list of 17 one-time product ids and empties both subscription lists
     * before starting the price query. Calling it again discards any earlier lists.
     */
    public void callQueryAvailableProducts() {
        try {
            InAppList = new ArrayList<>();
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.removeads");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.boosterpack1");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.boosterpack2");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.sparklingdiamond");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.diamonddelight");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.prodiamond");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.triplediamond");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.specialdiamond");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.jackpotdiamond");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.boosterspecialoffer1");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.boosterspecialoffer2");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.boosterspecialoffer3");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.boosterspecialoffer4");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.amazingoffer1");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.amazingoffer2");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.amazingoffer3");
            InAppList.add("com.oneup.triple.tile.twister.math.puzzle.game.amazingoffer4");
            InAppSubscriptionList = new ArrayList<>();
            InAppSubscriptionListPlan = new ArrayList<>();

        } catch (Exception ex) {
            PRINTLOG("Exception onCreate0-" + ex);
        }
        queryAvaliableProducts(InAppList);
    }

    /**
     * Launches the purchase flow for one product id. The id is recorded in PurchaseInAppID for
     * failure analytics. Purchases are refused, with a reconnect or requery instead, when products
     * are not loaded yet or another flow is open. One-time products are searched first, then
     * subscription base plans.
     */
    public void PurchaseInApp(String _prodID) {
        PRINTLOG("PurchaseInApp: " + _prodID);
        try {
            int prodIndex = -1, SubscribeIndex = -1;
            PurchaseInAppID = _prodID;
            // With no product details yet, the user sees a toast. A null client is rebuilt, which
            // also queries products once connected; otherwise only the product query is repeated.
            // The user must tap again after it answers.
            if (me.myProductList == null) {
                me.showToast("Unidentified Error! Please try again later.");
                if (me.billingClient == null) {
                    me.setUpBillingClient();
                } else {
                    me.queryAvaliableProducts(me.InAppList);
                }
                return;
            }

            if (me.isIAPWorking) {
                if (me.billingClient == null) {
                    me.setUpBillingClient();
                } else {
                    me.queryAvaliableProducts(me.InAppList);
                }
                return;
            }

            PRINTLOG("purchaseInApp - " + _prodID);
            // Finds the first loaded product whose id equals the requested id. prodIndex stays -1
            // when none matches.
            for (int i = 0; i < me.myProductList.size(); i++) {
                if (me.myProductList.get(i).getProductId().equals(_prodID)) {
                    prodIndex = i;
                    PRINTLOG("purchaseInApp: " + me.myProductList.get(i).getProductId());
                    break;
                }
            }

            //process for subscription product
            if (prodIndex == -1) {
                for (int i = 0; i < me.InAppSubscriptionListPlan.size(); i++) {
                    if (me.InAppSubscriptionListPlan.get(i).equals(_prodID)) {
                        SubscribeIndex = i;
                        PRINTLOG("purchaseInAppSub: " + me.InAppSubscriptionListPlan.get(i));
                        break;
                    }
                }
                // An id found in neither list ends the call silently.
                if (SubscribeIndex == -1) return;
                // Only the first subscription product's offers are searched. Each offer whose base
                // plan id equals the requested id launches a flow with that offer's token.
                for (int j = 0; j < myProductListSub.get(0).getSubscriptionOfferDetails().size(); j++) {

                    if (myProductListSub.get(0).getSubscriptionOfferDetails().get(j).getBasePlanId().equals(_prodID)) {
                        ImmutableList productDetailsParamsListSub =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                .setProductDetails(me.myProductListSub.get(0))
                                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                // for a list of offers that are available to the user
                                                .setOfferToken(me.myProductListSub.get(0).getSubscriptionOfferDetails().get(j).getOfferToken())
                                                .build()
                                );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsListSub)
                                .build();

// Launch the billing flow
                        BillingResult billingResult = me.billingClient.launchBillingFlow(me, billingFlowParams);
                        me.isIAPWorking = true;
                    }
                }
            } else {  //Process for non subscription product
                ImmutableList productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(me.myProductList.get(prodIndex))
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

// Launch the billing flow
                BillingResult billingResult = me.billingClient.launchBillingFlow(me, billingFlowParams);
                // The busy flag is set after launch whatever launchBillingFlow returned. It is
                // cleared by onPurchasesUpdated, by a successful consume, or by the catch below.
                me.isIAPWorking = true;
            }
        } catch (Exception ex) {
            me.isIAPWorking = false;
            PRINTLOG("Exception PurchaseInApp-" + ex);
        }
    }

    /**
     * Restore only re-runs the owned-purchase query. It needs a connected client and does nothing
     * before setupIAP.
     */
    public void restoreInApp() {
        me.purchaseHistory();
    }

    public boolean isAdPurchased() {
        return me.isAdRemoved;
    }

    /**
     * On a successful connection, owned purchases are restored first and prices are queried after.
     * A disconnect is only logged.
     */
    private void startConnection() {
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    PRINTLOG("Billing client Disconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        PRINTLOG("Setup Billing Done");
                        purchaseHistory();
                        callQueryAvailableProducts();
                        PRINTLOG("onBillingSetupFinished: ");
                    }
                }
            });
        } catch (Exception ex) {
            PRINTLOG("Exception startConnection-" + ex);
        }

    }

    /**
     * Queries owned one-time products and subscriptions in two separate async calls. Only the
     * first product id of each purchase is examined, and only purchases in the PURCHASED state are
     * handled. A client that is not yet ready makes this a no-op.
     */
    private void purchaseHistory() {
// Query purchase details for inapp and subs products for past purchases.
        try {
            if (billingClient == null) return;
            if (billingClient.isReady()) {
                PRINTLOG("purchaseHistory Called");
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                billingClient.queryPurchasesAsync(
                        queryPurchasesParams,
                        (billingResult, list) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                for (Purchase purchase : list) {
// Process the result.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        //if item is purchased
                                        PRINTLOG("Non Consumed Purchase" + purchase.getProducts().get(0));

                                        // Remove-ads is acknowledged, never consumed, so it stays
                                        // owned. It is persisted, reported to the script and the
                                        // banner is removed, which restores the ad-free state on
                                        // every launch.
                                        if (purchase.getProducts().get(0).equals("com.oneup.triple.tile.twister.math.puzzle.game.removeads")) {
                                            acknowledgePurchase(purchase);
                                            // Now Remove the Ads
                                            SharedPreferences.Editor editor = pref.edit();
                                            editor.putBoolean("isAdRemovedSuccess", true);
                                            editor.apply();
                                            isAdRemoved = true;
                                            callBackToJS("Tile_IsAdPurchasedCallback", new String[]{String.valueOf(true)});
                                            if (applovinAds != null) {
                                                applovinAds.removeBanner();
                                            }

                                            me.isIAPWorking = false;
                                        } else {
                                            // Consume the purchase
                                            handlePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        }
                );

// Subscription purchases
                QueryPurchasesParams queryPurchasesParamsNonConsumed = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
                // Every purchased subscription is acknowledged. Only a subscription with the id
                // checked below turns ads off, and that is for this session only, since nothing is
                // written to preferences.
                billingClient.queryPurchasesAsync(
                        queryPurchasesParamsNonConsumed,
                        (billingResult, list) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                for (Purchase purchase : list) {
// Process the result.
                                    PRINTLOG("queryPurchasesAsync - " + purchase.getProducts().get(0));

                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        acknowledgePurchase(purchase);
                                        //if item is purchased
                                        PRINTLOG("Non Consumed Purchase" + purchase.getProducts().get(0));

                                        if (purchase.getProducts().get(0).equals("vipcookpass")) {
                                            isAdRemoved = true;
                                            if (applovinAds != null) {
                                                applovinAds.removeBanner();
                                            }
                                            callBackToJS("Tile_IsAdPurchasedCallback", new String[]{String.valueOf(isAdRemoved)});
                                        }
                                    }
                                }
                            }
                        }
                );

            }
        } catch (Exception ex) {
            PRINTLOG("Exception purchaseHistory-" + ex);
        }



    }

    /**
     * Queries details for the given ids as one-time products. The answer replaces myProductList
     * even when it is empty. A non-empty answer is sent to the script as two '='-terminated lists
     * in the same order. Example: products "a" at "$0.99" and "b" at "$1.99" give "a=b=" and
     * "$0.99=$1.99=".
     */
    private void queryAvaliableProducts(ArrayList<String> listNames) {
// prepare execute to query about products
        if (billingClient == null) return;
        PRINTLOG("queryAvaliableProducts 0: " + listNames);
        try {
ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String productName : listNames) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productName)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
            }

// get all products from Google Play for this application
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(ImmutableList.copyOf(productList))
                            .build();

// Query Product Detials List.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                    myProductList = productDetailsList;
                    PRINTLOG("queryAvaliableProducts : " + myProductList);
                    // An empty answer sends nothing, but PurchaseInApp now sees an empty list
                    // rather than null, so it no longer retriggers a query.
                    if (!myProductList.isEmpty()) {
                        String[] idsAndPrices = new String[2];
                        String ids = "", prices = "";
                        for (int i = 0; i < myProductList.size(); i++) {
                            ids = ids + myProductList.get(i).getProductId() + "=";
                            prices = prices + myProductList.get(i).getOneTimePurchaseOfferDetails().getFormattedPrice() + "=";
                        }
                        idsAndPrices[0] = ids;
                        idsAndPrices[1] = prices;
                        callBackToJS("Tile_CurrencyUpdateCallback", idsAndPrices);
                    } else {
                        PRINTLOG("Product NUll");
                    }
                }
            });
        } catch (Exception ex) {
            Log.d(TAG, "Exception executor- queryAvaliableProducts " + ex);
        }

    }

    /**
     * Same as queryAvaliableProducts, but for subscriptions. Each base plan of each product
     * contributes its id and the formatted price of its first pricing phase, and the answer
     * replaces myProductListSub.
     */
    private void queryAvaliableSubscriptionProducts(ArrayList<String> list) {
// prepare execute to query about products
        PRINTLOG("queryAvaliableSubscriptionProducts call");
        if (billingClient == null) return;
        try {
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            PRINTLOG("queryAvaliableSubscriptionProducts call-" + list.toString());
            for (String productName : list) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productName)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());
            }

// get all products from Google Play for this application
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(ImmutableList.copyOf(productList))
                            .build();

// Query Product Detials List.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                            myProductListSub = productDetailsList;
                            PRINTLOG("queryAvaliableSubscriptionProducts: " + myProductListSub);
                            if (!myProductListSub.isEmpty()) {
                                PRINTLOG("myProductListSub not empty");
                                String[] idsAndPrices = new String[2];
                                String ids = "", prices = "";

                                PRINTLOG("myProductListSub size-" + myProductListSub.size());
                                for (int i = 0; i < myProductListSub.size(); i++) {
                                    for (int j = 0; j < myProductListSub.get(i).getSubscriptionOfferDetails().size(); j++) {
                                        ids = ids + myProductListSub.get(i).getSubscriptionOfferDetails().get(j).getBasePlanId() + "=";
                                        prices = prices + myProductListSub.get(i).getSubscriptionOfferDetails().get(j).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "=";
                                    }
                                }
                                idsAndPrices[0] = ids;
                                idsAndPrices[1] = prices;
                                callBackToJS("Tile_CurrencyUpdateCallback", idsAndPrices);
                            } else {
                                PRINTLOG("Product NUll");
                            }
                        }
                    }
            );
        } catch (Exception ex) {
            Log.d(TAG, "Exception executor- queryAvaliableProducts " + ex);
        }

    }

    /**
     * Handles the result of a launched flow. Each PURCHASED item is acknowledged (remove-ads) or
     * consumed (everything else). Remove-ads is persisted. The buyer gets a toast and the script
     * gets Tile_IapPurchaseCallback with analytics for the matching product. Every handled outcome
     * clears isIAPWorking and reloads the rewarded ad, because loads are blocked while a flow is
     * open.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        try {
            PRINTLOG("onPurchasesUpdated" + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        // Only the first product id of a purchase is looked at. Bundled
                        // multi-product purchases are handled as that one product.
                        if (purchase.getProducts().get(0).equals("com.oneup.triple.tile.twister.math.puzzle.game.removeads")) {
                            acknowledgePurchase(purchase);
                        } else {
                            // Consume the purchase
                            handlePurchase(purchase);
                        }
                        PRINTLOG("onPurchasesUpdated Ok");
                        if (purchase.getProducts().get(0).equals("com.oneup.triple.tile.twister.math.puzzle.game.removeads")) {
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("isAdRemovedSuccess", true);
                            editor.apply();
                            isAdRemoved = true;
                            if (applovinAds != null) {
                                applovinAds.removeBanner();
                            }
                        }
                        // Matches the bought id against the loaded one-time products for the
                        // toast, the callback and the analytics. At most one match is reported,
                        // because of the break.
                        for (int i = 0; i < me.myProductList.size(); i++) {
                            if (me.myProductList.get(i).getProductId().equals(purchase.getProducts().get(0))) {
                                Toast.makeText(me, me.myProductList.get(i).getName() + " successfully purchased.", Toast.LENGTH_LONG).show();
                                String iapId = me.myProductList.get(i).getProductId();
                                try {
                                    callBackToJS("Tile_IapPurchaseCallback",  new String[]{iapId});
                                    isIAPWorking = false;
                                    String FormattedPrice = myProductList.get(i).getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    String ProductType = myProductList.get(i).getProductType();
                                    String ProductId = myProductList.get(i).getProductId();
                                    String PriceCurrencyCode = myProductList.get(i).getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                    String Name = me.myProductList.get(i).getName();

                                    _firebaseEventManager.FirebaseEventPurchase(FormattedPrice,
                                            ProductType,
                                            ProductId,
                                            PriceCurrencyCode,
                                            Name);
                                    // Example parameter value: product "p1" with order "o1" is
                                    // logged as "p1:o1" under the "product_id:transaction_id"
                                    // label.
                                    _firebaseEventManager.sendLevelFinishedEvent(
                                            "in_app_purchase_stage",
                                            "Performance",
                                            "Custom",
                                            "product_id:transaction_id",
                                            ProductId + ":" + purchase.getOrderId()
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        // Subscriptions are matched by product id. The analytics then report the
                        // first offer's base plan id and the price of its first pricing phase, not
                        // the id that was bought.
                        for (int i = 0; me.myProductListSub != null && i < me.myProductListSub.size(); i++) {
                            if (me.myProductListSub.get(i).getProductId().equals(purchase.getProducts().get(0))) {
                                acknowledgePurchase(purchase);
                                Toast.makeText(me, me.myProductListSub.get(i).getName() + " successfully purchased.", Toast.LENGTH_LONG).show();
                                String iapId = me.myProductListSub.get(i).getProductId();
                                try {
                                    callBackToJS("Tile_IapPurchaseCallback",  new String[]{iapId});
                                    String FormattedPrice = myProductListSub.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                    String ProductType = myProductListSub.get(i).getProductType();
                                    String ProductId = myProductListSub.get(i).getSubscriptionOfferDetails().get(0).getBasePlanId();
                                    String PriceCurrencyCode = myProductListSub.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                    String Name = me.myProductListSub.get(i).getName();
                                    _firebaseEventManager.FirebaseEventPurchase(FormattedPrice,
                                            ProductType,
                                            ProductId,
                                            PriceCurrencyCode,
                                            Name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        me.isIAPWorking = false;
                        loadRewardAd();
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                PRINTLOG("onPurchasesUpdated USER_CANCELED");
                me.isIAPWorking = false;
                loadRewardAd();
                try {
                    if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
                    _firebaseEventManager.sendLevelFinishedEvent(
                            "in_app_purchase_failed",
                            "Performance",
                            "Custom",
                            "product_id:reason",
                            PurchaseInAppID + ":USER_CANCELED"
                    );
                    }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.ERROR){
                        _firebaseEventManager.sendLevelFinishedEvent(
                                "in_app_purchase_failed",
                                "Performance",
                                "Custom",
                                "product_id:reason",
                                PurchaseInAppID + ":ERROR"
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "onPurchasesUpdated: Exception");
                }
            } else {
                // Handle any other error codes.
                me.isIAPWorking = false;
                loadRewardAd();
                PRINTLOG("onPurchasesUpdated Else");
            }
        } catch (Exception ex) {
            PRINTLOG("Exception onPurchasesUpdated-" + ex);
        }
    }

    /**
     * Acknowledges a non-consumed purchase; Play refunds purchases that are not acknowledged
     * within three days. The response is not checked, so a failed acknowledgement leaves no trace
     * beyond what the library logs.
     */
    private void acknowledgePurchase(Purchase _purchase) {
        try {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(_purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
// Nothing Here
                }
            };

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } catch (Exception ex) {
            PRINTLOG("Exception acknowledgePurchase-" + ex);
        }
    }

    /**
     * Consumes every product except remove-ads, so consumables can be bought again. A successful
     * consume clears isIAPWorking, and a failure sends its code to handleBillingErrors.
     */
    private void handlePurchase(Purchase _purchase) {
        try {
            if (_purchase.getProducts().get(0).equals("com.oneup.triple.tile.twister.math.puzzle.game.removeads")) {
                // Remove-ads is not consumable
            } else {
                PRINTLOG("handlePurchase");
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(_purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Handle the success of the consume operation.
                            me.isIAPWorking = false;
                        } else {
                            handleBillingErrors(billingResult.getResponseCode());
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);
            }
        } catch (Exception ex) {
            PRINTLOG("Exception handlePurchase-" + ex);
        }
    }

    /**
     * Each listed code only clears isIAPWorking. Codes not listed here leave the flag as it is.
     */
    private void handleBillingErrors(int _int) {
        switch (_int) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                try {
                    me.isIAPWorking = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                try {
                    me.isIAPWorking = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                try {
                    me.isIAPWorking = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // region Utility functions
    public void openLink(String link) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppActivity.safedk_AppActivity_startActivityForResult(this, i, webViewRequestCode);
        } catch (Exception ex) {
            PRINTLOG(ex.toString());
        }
    }

    /**
     * Builds a mailto URI with an encoded subject and a body that ends with the device report from
     * getDeviceSuperInfo.
     */
    public void OpenMailComposer() {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            String uriText = "mailto:support@studio.example?subject=" + Uri.encode("Support - Kitchen Madness Android - ") +
                    "&body=" + Uri.encode("Write your Suggestions Here \n \n \n " + me.getDeviceSuperInfo() + "\n \n");
            Uri uri = Uri.parse(uriText);
            emailIntent.setData(uri);
            AppActivity.safedk_AppActivity_startActivityForResult(me, emailIntent, webViewRequestCode);
        } catch (Exception ex) {
            PRINTLOG("Exception OpenMailComposer-" + ex);
        }
    }

    /**
     * Builds a multi-line device report: versions, API level, build fields and country. The user
     * id line is always blank. If any step throws, a single space is returned.
     */
    private String getDeviceSuperInfo() {
        PRINTLOG("getDeviceSuperInfo");
        String s = " ";
        try {
            s = "Debug-infos:";
            s += "\n User ID: " + "";
            s += "\n App Version: " + VersionName_Local + "    Code   " + VersionCode_Local;
            s += "\n OS API Level: " + Build.VERSION.SDK_INT;
            s += "\n Device: " + Build.DEVICE;
            s += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
            s += "\n BRAND: " + Build.BRAND;
            s += "\n HARDWARE: " + Build.HARDWARE;
            s += "\n MANUFACTURER: " + Build.MANUFACTURER;
            s += "\n Country: " + CountryCode;
        } catch (Exception ex) {
            PRINTLOG("Exception getDeviceSuperInfo-" + ex);
            s = " ";
        }
        return s;
    }

    /**
     * Opens this package's store page. The inner try only wraps logging.
     */
    public void RateUs() {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + me.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity.safedk_AppActivity_startActivityForResult(me, goToMarket, webViewRequestCode);
        } catch (Exception ex) {
            try {
                PRINTLOG("Exception RateUs1-" + ex);
            } catch (Exception e) {
                PRINTLOG("Exception RateUs2-" + e);
            }
        }
    }

    /**
     * Runs the in-app review flow on the UI thread. The completion listener is empty because the
     * review API does not say whether a review was shown, and a failed request only logs.
     */
    public void RateUsActionIAP() {
        PRINTLOG("RateUsActionIAP1");
        try {
            me.runOnUiThread(() -> {
                ReviewManager manager = ReviewManagerFactory.create(me);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
// We can get the ReviewInfo object
                        PRINTLOG("task.isSuccessful");
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(AppActivity.me, reviewInfo);
                        flow.addOnCompleteListener(task2 -> {
                        });
                    } else {
// There was some problem, continue regardless of the result.
                        PRINTLOG("run: IAP Manual");
                    }
                });
            });
        } catch (Exception e) {
            PRINTLOG("Exception RateUsActionIAP-" + e);
        }
    }
// endregion

    // region Google SignIn
    public void GoogleSignIn() {
        if (CocosHelper.getNetworkType() == CocosHelper.NETWORK_TYPE_NONE) {
            me.showToast("Please check your internet connection.");
            return;
        }
        PRINTLOG("GoogleSignIn call");
        try {
            if (me.mAuth == null)
                me.mAuth = FirebaseAuth.getInstance();

            if (me.mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(me.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
                me.mGoogleSignInClient = GoogleSignIn.getClient(me, gso);
            }
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
// User is signed in, get user data
                PRINTLOG("GoogleSignIn call user available");
                SharedPreferences sharedPreferences = me.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
                UserID = sharedPreferences.getString("UserID", "");
                UserFirstName = sharedPreferences.getString("UserFirstName", "");
                UserLastName = sharedPreferences.getString("UserLastName", "");
                Email = sharedPreferences.getString("email", "");
                // A signed-in Firebase user whose cached email is empty falls through to the
                // interactive sign-in, which rebuilds the cache.
                if (!(Email.equals(""))) {

                    String userDetails = "";
                    userDetails += UserID + "-";
                    userDetails += UserFirstName + "-";
                    userDetails += UserLastName + "-";
                    userDetails += Email;
                    // Example payload: uid "u1", name "Ann", empty last name and "a@x" give
                    // "u1-Ann--a@x".
                    callBackToJS("Tile_LoginSuccess", new String[]{userDetails});
                    if (_firebaseEventManager != null) {
                        _firebaseEventManager.setUserProperties("logged_in", "True");
                    }
                    return;
                }

            }

            Intent signInIntent = me.mGoogleSignInClient.getSignInIntent();
            AppActivity.safedk_AppActivity_startActivityForResult(me, signInIntent, 2);
        } catch (Exception ex) {
            Log.e(TAG, "GoogleSignIn Exc -" + ex);
        }
    }

    /**
     * Tries sign-in without UI. When no client exists yet, it falls back to GoogleSignIn, which
     * can answer from the cache or show the picker. A silent failure is only logged and the script
     * gets no callback.
     */
    public void SilentSignIn() {
        if (mGoogleSignInClient==null){
            Log.e(TAG, "SilentSignIn: "  );
            GoogleSignIn();
            return;
        }
        try {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, task -> {
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    Log.d("FirebaseManager", "firebaseAuthWithGoogle:" + account.getId());
                    firebaseAuthWithGoogle(account.getIdToken());
                } catch (ApiException e) {
                    Log.w("FirebaseManager", "Google sign in failed", e);

                }
            });
        }catch (Exception e){
            PRINTLOG("" + e);
        }
    }
        /**
         * Exchanges the Google ID token for a Firebase credential. On success it fills the user
         * fields from the Firebase user (the last name is always empty), caches them and the token
         * in "MySharedPref", sends Tile_LoginSuccess, stores the email mapping and marks the user
         * property. A failure is only logged.
         */
        private void firebaseAuthWithGoogle(String idToken) {
            PRINTLOG("firebaseAuthWithGoogle token received");
            try {
                AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                if (me.mAuth == null)
                    me.mAuth = FirebaseAuth.getInstance();

                if (mAuth != null) {
                    mAuth.signInWithCredential(credential).addOnCompleteListener(AppActivity.this, task -> {
                        if (task.isSuccessful()) {
// Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            PRINTLOG("signInWithCredential:success - user.getEmail" + user.getDisplayName() + user.getEmail());
                            UserID = user.getUid();
                            UserFirstName = user.getDisplayName();
                            UserLastName = "";
                            Email = user.getEmail();

// Save the user data to SharedPreferences
                            SharedPreferences sharedPreferences = me.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("UserID", UserID);
                            editor.putString("UserFirstName", UserFirstName);
                            editor.putString("UserLastName", UserLastName);
                            editor.putString("email", Email);
                            editor.putString("existingGoogleIdToken", idToken);
                            editor.apply();
                            String userDetails = "";
                            userDetails += UserID + "-";
                            userDetails += UserFirstName + "-";
                            userDetails += UserLastName + "-";
                            userDetails += Email;
                            callBackToJS("Tile_LoginSuccess", new String[]{userDetails});

                            // Called after the fields are set, because saveEmail returns while
                            // UserID or Email is null.
                            saveEmail();

                            if (_firebaseEventManager != null) {
                                _firebaseEventManager.setUserProperties("logged_in", "True");
                            }

                        } else {
// If sign in fails, display a message to the user.
                            PRINTLOG("signInWithCredential:failure - " + task.getException());
                        }
                    });
                } else {
                    PRINTLOG("mAuth null");
                }
            } catch (Exception ex) {
Log.e(TAG, "firebaseAuthWithGoogle Exc -" + ex);
            }
        }
        /**
         * Signs out of Firebase first, then out of the Google client. The client is built lazily
         * so sign-out also works in a session that never signed in. The script gets LOGOUT_SUCCESS
         * whatever the sign-out task result is.
         */
        public void GoogleSignOut () {
// Sign out from Firebase
            FirebaseAuth.getInstance().signOut();
// Sign out from Google
            if (me.mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(me.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
                me.mGoogleSignInClient = GoogleSignIn.getClient(me, gso);
            }
            if (me.mGoogleSignInClient != null) {
                me.mGoogleSignInClient.signOut().addOnCompleteListener(task -> {
                    Toast.makeText(me, "Signed out from Google and Firebase", Toast.LENGTH_SHORT).show();
                    callBackToJS("LOGOUT_SUCCESS");

                    if (_firebaseEventManager != null) {
                        _firebaseEventManager.setUserProperties("logged_in", "False");
                    }
                });
            } else {
                Log.e(TAG, "GoogleSignOut: me.mGoogleSignInClient null");
            }
        }
// endregion

        // Save the data to Firebase Firestore
        public void saveData ( final String iapid, final String purchaseid, final String note){
            try {
                if (me.isIAPWorking)
                    return;

                if (me.database == null)
                    me.database = FirebaseFirestore.getInstance();

                PRINTLOG("saveData: " + iapid);
                PRINTLOG("saveData: " + purchaseid);
                PRINTLOG("saveData: " + note);

                if (me.database == null) {
                    PRINTLOG("saveData: database null");
                    return;
                }
                new FirestoreSaveTask(iapid, purchaseid, note).execute();
            } catch (Exception e) {
               Log.e(TAG, "saveData Exc" + e);
            }
        }
        /**
         * Entry point for "readAllData". While a purchase flow is open it returns without any
         * callback. Otherwise the script later gets either Tile_ReadAllDataCallback or
         * Tile_ReadALLExceptionCallback.
         */
        public void readAllData () {
            try {
                if (me.isIAPWorking)
                    return;

                if (me.database == null)
                    me.database = FirebaseFirestore.getInstance();

                PRINTLOG("readAllData: 0");
                new FirestoreReadAllData().execute();
            } catch (Exception e) {
                callBackToJS("Tile_ReadALLExceptionCallback");
                Log.e(TAG, "readAllData Exc" + e);
            }
        }
        /**
         * Splits the note on '/' and writes once as soon as any part is not "0". The write merges
         * a field named by the email, holding the country code, into the shared "Data" document.
         * Example: "0/0/2" writes once when it reaches the third part, while "0/0" writes nothing.
         */
        private void saveIAPUser (String action){
            PRINTLOG("IAP Document!");
            if (me.Email == null)
                return;
            String[] splits = action.split("/");
            for (int i = 0; i < splits.length; i++) {
                if ("0".equals(splits[i])) {
                    continue;
                }
                PRINTLOG("IAP Document!"+ " isvalid");
                try {
                    String[] strArrPath = {me.Email};
                    String[] strArrVal = {CountryCode};
                    Map<String, Object> iapUserUpdate = new HashMap<>();

                    // With one-element arrays this puts exactly one entry; the bound checks only
                    // matter if the arrays differ in length.
                    for (int ii = 0; ii < strArrPath.length; ii++) {
                        if (ii < strArrVal.length && ii < strArrPath.length) {
                            iapUserUpdate.put(strArrPath[ii], strArrVal[ii]);
                        }
                    }
                    me.database.collection("IAPUserAndroid").document("Data")
                            .set(iapUserUpdate, SetOptions.merge())
                            .addOnSuccessListener(aVoid -> {
                                PRINTLOG("IAPUser DocumentSnapshot successfully written - IAP");
                                SharedPreferences.Editor editor = me.pref.edit();
                                editor.putBoolean("isIAPUserSubmitted", true);
                                editor.apply();
                            })
                            .addOnFailureListener(e -> PRINTLOG("IAPUser Error writing document" + e));
                } catch (Exception ex) {
                    Log.d(TAG, "IAP Document Exce" + ex);
                }
                // Ends the loop after the first non-zero part, so one note leads to at most one
                // write.
                break;
            }
        }
        /**
         * Stores an email-to-uid field in the shared "Data" document, at most once per install.
         * The isEmailSaved flag is written only after the server confirms, so a failed write is
         * retried on the next sign-in.
         */
        public void saveEmail () {
            PRINTLOG("saveEmail: ");
            if (me.UserID == null || me.Email == null) return;
            if (me.pref.getBoolean("isEmailSaved", false)) return;
            if (me.database == null)
                me.database = FirebaseFirestore.getInstance();
            try {
                Map<String, Object> emailUpdate = new HashMap<>();
                emailUpdate.put(me.Email, me.UserID);
                me.database.collection("UserEmailAndroid").document("Data")
                        .set(emailUpdate, SetOptions.merge())
                        .addOnSuccessListener(aVoid -> {
                            PRINTLOG("Email DocumentSnapshot successfully written");
                            SharedPreferences.Editor editor = me.pref.edit();
                            editor.putBoolean("isEmailSaved", true);
                            editor.apply();
                        })
                        .addOnFailureListener(e -> PRINTLOG("Email Error writing document" + e));
            } catch (Exception ex) {
                Log.d(TAG, "Email Document Exce" + ex);
            }
        }

        // Merges the purchase into UserData/<UserID>: field iapid holding purchaseid and note
        static class FirestoreSaveTask {
            /**
             * Despite the class name, execute() runs on the calling thread and only issues an
             * async merge; the listeners run later.
             */
            private final String iapid, purchaseid, note;

            FirestoreSaveTask(String iapid, String purchaseid, String note) {
                this.iapid = iapid;
                this.purchaseid = purchaseid;
                this.note = note;
            }

            /**
             * Needs a signed-in UserID. The merge keeps other iap ids in the document and replaces
             * the entry for the same id. Example: ("p1","o1","0/2") sets field p1 to
             * {purchaseid:"o1", note:"0/2"}. On success the note is passed to saveIAPUser.
             */
            void execute() {
                if (me.UserID == null) {
                    me.PRINTLOG("FirestoreSaveTask: no user signed in");
                    return;
                }
                try {
                    Map<String, Object> purchase = new HashMap<>();
                    purchase.put("purchaseid", purchaseid);
                    purchase.put("note", note);
                    Map<String, Object> dataUpdate = new HashMap<>();
                    dataUpdate.put(iapid, purchase);
                    me.database.collection("UserData").document(me.UserID)
                            .set(dataUpdate, SetOptions.merge())
                            .addOnSuccessListener(aVoid -> {
                                me.PRINTLOG("UserData DocumentSnapshot successfully written - " + iapid);
                                me.saveIAPUser(note);
                            })
                            .addOnFailureListener(e -> me.PRINTLOG("UserData Error writing document" + e));
                } catch (Exception ex) {
                    Log.d(TAG, "FirestoreSaveTask Exce" + ex);
                }
            }
        }

        // Answers the script with the iap ids, purchase ids and notes of UserData/<UserID>
        static class FirestoreReadAllData {
            /**
             * A missing document gives three empty strings. Otherwise each field adds its key,
             * purchaseid and note with a trailing '=', in matching order. Example: fields p1 and
             * p2 give "p1=p2=", "o1=o2=", "n1=n2=". Each field value is expected to be a map; an
             * absent entry appears as "null".
             */
            void execute() {
                if (me.UserID == null) {
                    me.callBackToJS("Tile_ReadALLExceptionCallback");
                    return;
                }
                try {
                    me.database.collection("UserData").document(me.UserID).get()
                            .addOnSuccessListener(documentSnapshot -> {
                                String iapIds = "", purchaseIds = "", notes = "";
                                if (documentSnapshot.exists()) {
                                    for (Map.Entry<String, Object> entry : documentSnapshot.getData().entrySet()) {
                                        Map<?, ?> purchase = (Map<?, ?>) entry.getValue();
                                        iapIds = iapIds + entry.getKey() + "=";
                                        purchaseIds = purchaseIds + purchase.get("purchaseid") + "=";
                                        notes = notes + purchase.get("note") + "=";
                                    }
                                }
                                me.callBackToJS("Tile_ReadAllDataCallback", new String[]{iapIds, purchaseIds, notes});
                            })
                            .addOnFailureListener(e -> me.callBackToJS("Tile_ReadALLExceptionCallback"));
                } catch (Exception ex) {
                    me.callBackToJS("Tile_ReadALLExceptionCallback");
                }
            }
        }
        // region SYSTEM CONFIG
        public String getCountryCode (Context context){
            // Returns the network country ISO code as the telephony service reports it. It can be
            // empty when not registered to a network, and it is null when the service is
            // unavailable.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = null;
            if (tm != null) {
                countryCodeValue = tm.getNetworkCountryIso();
            }
            return countryCodeValue;
        }
        public String getLanguageCode () {
            // The flag is written before the locale lookup, so only the very first call per
            // install returns the device language (for example "fr"). Every later call, and a
            // failed lookup, returns "en".
            boolean isCalledBefore = me.pref.getBoolean("setLanguageOnce", false);
            if (!isCalledBefore) {
                PRINTLOG("getLanguageCode call");
                SharedPreferences.Editor editor = me.pref.edit();
                editor.putBoolean("setLanguageOnce", true);
                editor.apply();
            } else {
                return "en";
            }
            try {
                Locale currentLocale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
                if (currentLocale != null) {
                    return currentLocale.getLanguage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "en";
        }

        public void OpenMailComposerAccountDeleteRequest() {
            try {
                // The current UserID is appended as a query parameter; when no one has signed in,
                // string concatenation makes it the text "null".
                String webAddress = "https://apps.studio.example/trippletiletwister/deleteaccount.html?userid=" + UserID;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webAddress));
                safedk_AppActivity_startActivity(this, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Like the other link actions, this goes through the wrapper, which ignores a null intent,
         * and it only logs when no app can open the URI.
         */
        public void PrivacyAction () {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/publishing/publishingpolicy.html"));
                safedk_AppActivity_startActivity(this, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void TermsofUseAction () {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/terms"));
                safedk_AppActivity_startActivity(this, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void MoreGamesAction () {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                safedk_AppActivity_startActivity(this, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // endregion

        // region Cocos Interaction
        private void printPendingCallback () {
            for (Map.Entry<String, String[]> entry : callbackStack.entrySet()) {
                String key = entry.getKey();
                String[] value = entry.getValue();
                PRINTLOG("pending Callback-" + key + "-" + Arrays.toString(value));
            }
        }

        /**
         * Registers the handler for "androidListener". Each message is "command;arg1;arg2..."
         * split on ';', and the first part selects the action. Unknown commands are ignored.
         * Example: "saveData;p1;o1;0/2" calls saveData("p1","o1","0/2"). Arguments cannot contain
         * ';', and a command sent with fewer parts than it reads throws
         * ArrayIndexOutOfBoundsException.
         */
        public void addEventListener () {
            PRINTLOG("addEventListener call");
            try {
                jbw.addScriptEventListener("androidListener", new JsbBridgeWrapper.OnScriptEventListener() {
                    @Override
                    public void onScriptEvent(String data) {
                        // The first event marks the script as listening, which lets callBackToJS
                        // with arguments dispatch and lets onPause send GamePause.
                        if (!isAddEventListenerFirstCallDone) {
                            isAddEventListenerFirstCallDone = true;
                        }
                        PRINTLOG("addEventListener arg -" + data);
                        String[] splits = data.split(";");
                        if ("setup".equals(splits[0])) {
                            AppActivity.this.setup();
                        } else if ("initAds".equals(splits[0])) {
                            AppActivity.this.initAds();
                        } else if ("isAdPurchased".equals(splits[0])) {
                            AppActivity.this.callBackToJS("Tile_IsAdPurchasedCallback", new String[]{String.valueOf(AppActivity.this.isAdRemoved)});
                        } else if ("openLink".equals(splits[0])) {
                            AppActivity.this.openLink(splits[1]);
                        } else if ("TermsofUseAction".equals(splits[0])) {
                            AppActivity.this.TermsofUseAction();
                        } else if ("loadInterstitial".equals(splits[0])) {
                            AppActivity.this.loadInterstitial();
                        } else if ("showInterstitial".equals(splits[0])) {
                            AppActivity.this.showInterstitial();
                        } else if ("loadRewardAd".equals(splits[0])) {
                            AppActivity.this.loadRewardAd();
                        } else if ("ShowReward".equals(splits[0])) {
                            AppActivity.this.ShowReward(splits[1]);
                        } else if ("showToast".equals(splits[0])) {
                            AppActivity.this.showToast(splits[1]);
                        } else if ("PurchaseInApp".equals(splits[0])) {
                            AppActivity.this.PurchaseInApp(splits[1]);
                        } else if ("setupIAP".equals(splits[0])) {
                            AppActivity.this.setupIAP();
                        } else if ("callQueryAvailableProducts".equals(splits[0])) {
                            AppActivity.this.callQueryAvailableProducts();
                        } else if ("OpenMailComposer".equals(splits[0])) {
                            AppActivity.this.OpenMailComposer();
                        } else if ("RateUs".equals(splits[0])) {
                            AppActivity.this.RateUs();
                        } else if ("RateUsActionIAP".equals(splits[0])) {
                            AppActivity.this.RateUsActionIAP();
                        } else if ("saveData".equals(splits[0])) {
                            AppActivity.this.saveData(splits[1], splits[2], splits[3]);
                        } else if ("readAllData".equals(splits[0])) {
                            AppActivity.this.readAllData();
                        } else if ("PrivacyAction".equals(splits[0])) {
                            AppActivity.this.PrivacyAction();
                        } else if ("MoreGames".equals(splits[0])) {
                            AppActivity.this.MoreGamesAction();
                        } else if ("GoogleSignIn".equals(splits[0])) {
                            AppActivity.this.GoogleSignIn();
                        } else if ("silentSignIn".equals(splits[0])) {
                            AppActivity.this.SilentSignIn();
                        } else if ("OpenMailComposerAccountDeleteRequest".equals(splits[0])) {
                            AppActivity.this.OpenMailComposerAccountDeleteRequest();
                        } else if ("sendFirebaeEvent".equals(splits[0])) {
                            // The five-part event commands expect exactly five arguments after the
                            // command name, in the order the events manager takes them.
                            _firebaseEventManager.sendCustomEvent(splits[1], splits[2], splits[3], splits[4], splits[5]);
                        } else if ("sendLevelFinishedEvent".equals(splits[0])) {
                            _firebaseEventManager.sendLevelFinishedEvent(splits[1], splits[2], splits[3], splits[4], splits[5]);
                        }else if ("GoogleSignOut".equals(splits[0])) {
                            AppActivity.this.GoogleSignOut();
                        } else if ("setUserProperties".equals(splits[0])) {
                            _firebaseEventManager.setUserProperties(splits[1], splits[2]);
                        } else if ("clearAllProperty".equals(splits[0])) {
                            _firebaseEventManager.clearAllProperty();
                        }


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Three outcomes. While paused, the call is parked, and a parked entry of the same name is
         * replaced. While resumed before the script's first event, it is dropped and only logged.
         * Otherwise it is dispatched, with an empty array taking the name-only path.
         */
        public void callBackToJS (final String func, final String[] paramList){
            if (!isGameResume) {
                callbackStack.put(func, paramList);
                printPendingCallback();
                return;
            }
            if (!isAddEventListenerFirstCallDone) {
                PRINTLOG("callBackToJSlog: " + func + " - return");
                return;
            } else {
                PRINTLOG("callBackToJSlog: " + func);
            }

            PRINTLOG("callBackToJSlog args.length: " + paramList.length);
            PRINTLOG("callBackToJSlog args: " + Arrays.toString(paramList));
            try{
            if (paramList.length == 0) {
                callScriptMethod(func);
            } else {
                callScriptMethod(func, paramList);
            }
        } catch (
        Exception e) {
            PRINTLOG("Exception callBackToJSlog-" + e);
        }
        }

        /**
         * Unlike the array form, this has no first-event check, so name-only callbacks dispatch as
         * soon as the activity is resumed.
         */
        public void callBackToJS (final String strParam){
            PRINTLOG("callBackToJS NoArgs: " + strParam);
            PRINTLOG("isGameResume: " + isGameResume);
            if (!isGameResume) {
                callbackStack.put(strParam, new String[]{});
                printPendingCallback();
                return;
            }
            try {
                callScriptMethod(strParam);
            } catch (Exception e) {
                PRINTLOG("Exception callBackToJS-" + e);
            }
        }

        /**
         * Joins the name and the arguments with ';'. Example: ("Tile_earnPercentage", ["1","2.0"])
         * dispatches "Tile_earnPercentage;1;2.0". It parks the call when paused, like
         * callBackToJS, so direct callers also get parking. Null arguments become the text "null".
         */
        public void callScriptMethod (String methodName, String [] arr){
            if (!isGameResume) {
                callbackStack.put(methodName, arr);
                printPendingCallback();
                PRINTLOG("callScriptMethodCall Game Pause: " + methodName + " - " + arr);
                return;
            }
            if (jbw == null) return;
            try {
                String[] strArr = new String[arr.length + 1];
                strArr[0] = methodName;
                for (int i = 0; i < arr.length; i++) {
                    strArr[i+ 1] = arr[i];
                }
                String result = String.join(";", strArr);
                PRINTLOG("callScript Call - " + result);
                jbw.dispatchEventToScript("androidCallback", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends ',' to the name, trims, and then removes the last character, so the dispatched
         * text is just the name. Example: "GameResume" becomes "GameResume," and then
         * "GameResume". Leading spaces are lost to the trim.
         */
        public void callScriptMethod (String methodName){
            if (!isGameResume) {
                callbackStack.put(methodName, new String[]{});
                printPendingCallback();
                return;
            }
            if (jbw == null) return;
            try {
                String[] strArr = {methodName};
                StringBuilder result = new StringBuilder();
                for (String str : strArr) {
                    result.append(str).append(",");
                }
                result = new StringBuilder(result.toString().trim());
                result = new StringBuilder(result.substring(0, result.length() - 1));
                PRINTLOG("callScript Call2 - " + methodName);
                jbw.dispatchEventToScript("androidCallback", result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
// endregion

        public void PRINTLOG (String message){
            Log.d(TAG, message);
        }

        /**
         * Posts to the UI thread so that script-bridge and billing callbacks on other threads can
         * show toasts.
         */
        public void showToast (final String message) {
            try {
                me.runOnUiThread(() -> {
                    if (me != null)
                        Toast.makeText(me, message, Toast.LENGTH_SHORT).show();
                });
            } catch (Exception ex) {
                PRINTLOG("Exception showToast-" + ex);
            }
        }

        @Override
        protected void onResume () {
            PRINTLOG("onResume call");
            try {
                // The flag is set before super.onResume, so callbacks fired during the resume
                // dispatch instead of being parked again.
                isGameResume = true;

                super.onResume();
                SDKWrapper.shared().onResume();

                // Parked callbacks are replayed only after setup. Before that they stay in the map
                // for a later resume. GameResume goes out first, then the parked entries in the
                // map's iteration order, which is not the order they were added.
                if (isSetupDone) {
                    callBackToJS("GameResume");
                    for (Map.Entry<String, String[]> entry : callbackStack.entrySet()) {
                        String key = entry.getKey();
                        String[] value = entry.getValue();
                        PRINTLOG("onGameResume Callback-" + key + "-" + Arrays.toString(value));
                        // An empty argument array replays through the name-only path. Otherwise
                        // the array form is used, which can still drop the call if the script has
                        // not sent its first event.
                        if (value.length < 1)
                            callBackToJS(key);
                        else
                            callBackToJS(key, value);
                    }
                    // Cleared after the replay, so every parked callback is delivered at most
                    // once.
                    callbackStack.clear();
                    printPendingCallback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPause () {
            try {
                PRINTLOG("onPause call isAddEventListenerFirstCallDone" + isAddEventListenerFirstCallDone);
                // GamePause is sent while isGameResume is still true so it dispatches instead of
                // being parked. Before the script's first event the flag stays true through
                // pauses.
                if (isAddEventListenerFirstCallDone) {
                    callBackToJS("GamePause");
                    isGameResume = false;
                }
                super.onPause();
                SDKWrapper.shared().onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onDestroy () {
            Log.d(TAG, "onDestroy: ");
            try {
                super.onDestroy();
                // A non-root instance skipped SDK setup in onCreate, so it does not tear the SDK
                // down either.
                if (!isTaskRoot()) {
                    return;
                }
                SDKWrapper.shared().onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
            try {
                // Every result is forwarded to SDKWrapper first. Only request code 2, the sign-in
                // intent started by GoogleSignIn, is handled here.
                super.onActivityResult(requestCode, resultCode, data);
                SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (requestCode == 2) {
                try {
// The Task returned from this call is always completed, no need to attach a listener.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
// Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
                    try {
                        // getResult throws ApiException when sign-in was cancelled or failed. That
                        // is logged, and no callback reaches the script.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        PRINTLOG("firebaseAuthWithGoogle:" + account.getId());
                        firebaseAuthWithGoogle(account.getIdToken());
                    } catch (ApiException apiException) {
// Google Sign In failed
                        PRINTLOG("Google sign in failed - " + apiException);
                    }
                } catch (Exception ex) {
                    PRINTLOG("Exception onActivityResult3-" + ex);
                }
            }

        }

        //region SDKWrapper Activity Impl
        @Override
        protected void onNewIntent (Intent intent){
            try {
                // The lifecycle overrides from here on pass each event to SDKWrapper alongside the
                // framework call.
                super.onNewIntent(intent);
                SDKWrapper.shared().onNewIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onRestart () {
            try {
                super.onRestart();
                SDKWrapper.shared().onRestart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onStop () {
            try {
                super.onStop();
                SDKWrapper.shared().onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBackPressed () {
            SDKWrapper.shared().onBackPressed();
            super.onBackPressed();
        }

        @Override
        public void onConfigurationChanged (Configuration newConfig){
            SDKWrapper.shared().onConfigurationChanged(newConfig);
            super.onConfigurationChanged(newConfig);
        }

        @Override
        protected void onRestoreInstanceState (Bundle savedInstanceState){
            SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
            super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        protected void onSaveInstanceState (Bundle outState){
            SDKWrapper.shared().onSaveInstanceState(outState);
            super.onSaveInstanceState(outState);
        }

        @Override
        protected void onStart () {
            SDKWrapper.shared().onStart();
            super.onStart();
        }

        @Override
        public void onLowMemory () {
            SDKWrapper.shared().onLowMemory();
            super.onLowMemory();
        }

        // endregion

        // Back pressed twice within a second exits the app
        @Override
        public boolean onKeyDown ( int keyCode, KeyEvent event){
            // The first back press shows a toast and arms isExit, and a Runnable disarms it 1000
            // ms later. A second press inside that window finishes the activity, removes its task
            // and kills the process. Back always returns true so the framework does not handle it.
            // Other keys go to super.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (isExit) {
                        try {
                            this.finish();

                            // Removing the first app task also clears the recent-apps entry before
                            // the process is killed.
                            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                            if (tasks != null && !tasks.isEmpty())
                                tasks.get(0).finishAndRemoveTask();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isExit) {
                        me.showToast("press again to exit the game!");
                        isExit = true;
                        // new Handler() binds to the calling thread's looper, which is the main
                        // thread for key events.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isExit = false;
                            }
                        }, 1000);
                    }
                    return true;
            }
            return super.onKeyDown(keyCode, event);
        }

         /**
          * Logs the call, ignores a null intent, and passes the intent to
          * BrandSafetyUtils.detectAdClick before starting it for a result with the given request
          * code.
          */
         public static void safedk_AppActivity_startActivityForResult(AppActivity appActivity, Intent intent, int i){
             Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cocos/game/AppActivity;->startActivityForResult(Landroid/content/Intent;I)V");
             if(intent == null)
             {
                 return;
             }
             BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay");
             appActivity.startActivityForResult(intent, i);
         }
         /**
          * Same as the for-result wrapper, but it starts the activity without a request code.
          */
         public static void safedk_AppActivity_startActivity(AppActivity appActivity, Intent intent){
             Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cocos/game/AppActivity;->startActivity(Landroid/content/Intent;)V");
             if(intent == null)
             {
                 return;
             }
             BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay");
             appActivity.startActivity(intent);
         }

/**
 * Each touch is reported to DetectTouchUtils before normal dispatch, and the return value of the
 * normal dispatch is passed through unchanged.
 */
@Override
public boolean dispatchTouchEvent(MotionEvent ev){
        DetectTouchUtils.activityOnTouch("com.chukong.cocosplay",ev);
        return super.dispatchTouchEvent(ev);
        }


}
