// Stand-in for Google Play Billing's ProductDetails (see BillingClient): a one-time product with
// its price; the store stand-in sells no subscriptions, so their offer details are never made.
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    public interface OneTimePurchaseOfferDetails {
        String getFormattedPrice();

        String getPriceCurrencyCode();
    }

    public interface SubscriptionOfferDetails {
        String getBasePlanId();

        String getOfferToken();

        PricingPhases getPricingPhases();
    }

    public interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    public interface PricingPhase extends OneTimePurchaseOfferDetails {
    }

    private final String productId, name, formattedPrice, priceCurrencyCode;

    public ProductDetails(String productId, String name, String formattedPrice, String priceCurrencyCode) {
        this.productId = productId;
        this.name = name;
        this.formattedPrice = formattedPrice;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    /**
     * Fixed to in-app for every product; Play Billing returns each product's own type.
     */
    public String getProductType() {
        return BillingClient.ProductType.INAPP;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails() {
            public String getFormattedPrice() {
                return formattedPrice;
            }

            public String getPriceCurrencyCode() {
                return priceCurrencyCode;
            }
        };
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }
}
