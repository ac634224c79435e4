/*
 * Forwards each LicenseChecker result, which may arrive off the main thread, to the given Handler
 * as a Message. The handler then deals with the result on its own thread.
 */
package com.dralelia;

import android.os.Handler;
import android.os.Message;

import com.dralelia.image.AppLog;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public class LicenseCallback implements LicenseCheckerCallback {

    private static final String TAG = LicenseCallback.class.getName();
    private Handler handler;

    public LicenseCallback(Handler messageHandler) {
        handler = messageHandler;
    }

    @Override
    public void allow(int i) {
        AppLog.error(TAG, "License allow:" + i);
        Message message = new Message();
        message.arg1 = 1;
        message.arg2 = i;
        handler.sendMessage(message);
    }

    @Override
    public void dontAllow(int i) {
        AppLog.error(TAG, "License dont allow:" + i);
        Message message = new Message();
        message.arg1 = 2;
        message.arg2 = i;
        handler.sendMessage(message);
    }

    @Override
    public void applicationError(int errorCode) {
    	AppLog.error(TAG, "License error:" + errorCode);
        Message message = new Message();
        // An error is sent with the allow code and arg2 left at 0, so the handler treats it like
        // an allow without code 291.
        message.arg1 = 1;
        handler.sendMessage(message);
    }

}
