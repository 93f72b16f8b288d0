// Stand-in for Google Play Billing's client and the Play Store behind it. The store answers unpaid:
// it holds no products and no purchases, and no billing flow is paid, until a test's own call
// stocks products, gives an owned purchase or has the next flow paid. It sells no subscriptions.
// Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The store: set only by a test's own call. */
    public static final Map<String, ProductDetails> storeProducts = new LinkedHashMap<>();
    public static final List<Purchase> ownedPurchases = new ArrayList<>();
    public static boolean payNextBillingFlow = false;
    private static int orders = 0;

    private PurchasesUpdatedListener listener;
    private boolean ready = false;

    /**
     * The context is ignored and the client is its own builder; Play Billing's newBuilder returns
     * a separate BillingClient.Builder.
     */
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Setup always reports OK here; the real client can report failures such as
     * BILLING_UNAVAILABLE.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        answer(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = storeProducts.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) found.add(details);
        }
        answer(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> found = new ArrayList<>();
        if (params.productType.equals(ProductType.INAPP)) found.addAll(ownedPurchases);
        answer(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!payNextBillingFlow) {
            answer(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            payNextBillingFlow = false;
            orders++;
            Purchase purchase = new Purchase(params.productDetails.getProductId(), "token-" + orders, "GPA.0000-" + orders);
            ownedPurchases.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            answer(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        for (Purchase purchase : ownedPurchases)
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
        answer(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean owned = ownedPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        int code = owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        answer(() -> consumeListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }
}
