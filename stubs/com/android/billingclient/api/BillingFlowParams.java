// Stand-in for Google Play Billing's BillingFlowParams (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    ProductDetails productDetails;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    /**
     * Only the first entry's product is kept; Play Billing keeps the whole list.
     */
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) {
        productDetails = list.get(0).productDetails;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public ProductDetailsParams setOfferToken(String offerToken) {
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }
}
