// Stand-in for the store's in-app billing service: a purchase is answered unpaid, unless a test has set its product paid.
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import com.cyvitia.sudoku.cache.BillingResult;

import java.util.HashSet;
import java.util.Set;

public class InAppBillingService {

    /** The store's response code for a purchase that did not go through. */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final Set<String> paidSkus = new HashSet<String>();
    private static int orderCount;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface PurchaseListener {
        void onPurchased(String sku, String orderId, String purchaseToken);

        void onFailed(BillingResult result);
    }

    /**
     * Called by tests only: purchases of sku are paid from now on, or no longer.
     */
    public static void setPaid(String sku, boolean paid) {
        if (paid) {
            paidSkus.add(sku);
        } else {
            paidSkus.remove(sku);
        }
    }

    /**
     * Answers on the main thread: an order for a paid product, otherwise a failure.
     */
    public void purchase(final String sku, final PurchaseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paidSkus.contains(sku)) {
                    orderCount++;
                    listener.onPurchased(sku, "GPA.STANDIN." + orderCount, sku + ".token." + orderCount);
                } else {
                    listener.onFailed(new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "The purchase of " + sku + " was not paid."));
                }
            }
        });
    }
}
