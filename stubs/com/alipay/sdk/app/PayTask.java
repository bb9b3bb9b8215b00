/*
 * Stand-in for Alipay's PayTask (a billing service that is not here). It keeps each order where a
 * test can read it and answers unpaid; only a test's own call sets its next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {
    static final String UNPAID = "4000";

    public static final List<String> orders = new CopyOnWriteArrayList<String>();

    private static String nextStatus = UNPAID;

    /** A test's own call: the status the next pay answers, such as 9000 or 8000. */
    public static void setNextResultStatus(String status) {
        nextStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        orders.add(orderInfo);
        String status;
        synchronized (PayTask.class) {
            status = nextStatus;
            nextStatus = UNPAID;
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
