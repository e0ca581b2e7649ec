/*
 * Stand-in for the payment SDK (com.paytm.pgsdk), a billing service that can't be had here. It takes no payment:
 * every transaction answers unpaid, unless a test's own call to answerPaid sets the next answer to paid.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

public class PaytmPGService {
    private static String paidTransactionId;
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests only: the next transaction answers paid with this transaction id. */
    public static void answerPaid(String transactionId) {
        paidTransactionId = transactionId;
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        if (paidTransactionId != null) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPMSG", "Txn Success");
            response.putString("TXNID", paidTransactionId);
            paidTransactionId = null;
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPMSG", "Payment not taken: the payment service is not available");
        }
        // Unlike the Paytm SDK, which opens its payment page, this calls back at once.
        callback.onTransactionResponse(response);
    }
}
