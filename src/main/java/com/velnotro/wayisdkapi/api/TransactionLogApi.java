/*
 * Posts the twelve fields of one transaction to /api/transaction_log through LoginApi.request. The
 * listener hears success on code 1, or failure with the server's code and msg, or 999 when the
 * reply cannot be read.
 */
package com.velnotro.wayisdkapi.api;

import com.velnotro.wayisdkapi.object.CallbackListener;

import java.util.Map;

/**
 * Sends one billing transaction to the account server's log, answered as LoginApi describes.
 */
public class TransactionLogApi {

    public static void sendTransactionLog(String game_id, String platform, String server_id, String product_id,
                                          String product_name, String client_order_id, String order_amount,
                                          String currency, String client_id, String transaction_date,
                                          String payment_company, String role_id,
                                          CallbackListener.OnCallbackListener listener) {
        Map<String, String> data = LoginApi.clientData();
        data.put("game_id", game_id);
        data.put("platform", platform);
        data.put("server_id", server_id);
        data.put("product_id", product_id);
        data.put("product_name", product_name);
        data.put("client_order_id", client_order_id);
        data.put("order_amount", order_amount);
        data.put("currency", currency);
        // The client_id parameter replaces the value that clientData put under the same key, so
        // the caller's value is the one sent.
        data.put("client_id", client_id);
        data.put("transaction_date", transaction_date);
        data.put("payment_company", payment_company);
        data.put("role_id", role_id);
        LoginApi.request("/api/transaction_log", data, listener);
    }
}
