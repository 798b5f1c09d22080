/**
 * Stand-in for the billing library's record of a purchase (see BillingProcessor). The app only
 * receives it in onProductPurchased, which this stand-in never calls.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
