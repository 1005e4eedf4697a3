package com.synono.pay.common;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the secure-pay SDK's payer (authorised card payment through the secure-pay app, a payment
 * service that can't be had here). Like that service without its app, it takes no payment: it answers every
 * request on the caller's handler, with {@code what} and a JSON text of a payment that failed.
 */
public class MobileSecurePayer {

    public boolean payAuth(String payInfo, Handler handler, int what, Activity activity, boolean test) {
        handler.obtainMessage(what, "{\"status\":\"FAILURE\"}").sendToTarget();
        return false;
    }
}
