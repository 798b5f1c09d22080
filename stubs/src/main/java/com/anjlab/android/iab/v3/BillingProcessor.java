/**
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3), which no registry serves.
 * There is no store here, so it always answers unpaid: nothing is ever purchased, and a purchase
 * reports a billing error to the handler.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingProcessor {

    /** The code that a purchase reports: billing is unavailable without a store. */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** Reports a ready billing client, which holds no purchases. */
    public void initialize() {
        if (handler != null)
            handler.onBillingInitialized();
    }

    public boolean isPurchased(String productId) {
        return false;
    }

    /** No store takes the order: the handler hears a billing error and false is returned. */
    public boolean purchase(Activity activity, String productId) {
        if (handler != null)
            handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    new IllegalStateException("No billing service: cannot buy " + productId));
        return false;
    }

    /** No purchase flow is ever started, so no result belongs to billing. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        handler = null;
    }
}
