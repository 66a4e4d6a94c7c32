/*
 * Handles the broadcast carrying the result of adding an Exchange account by checking the integer
 * "result" extra. When it is 0, the pending Exchange policies are applied, first through
 * ContainerManager and then through SafeManager. Any other result only produces log output, and no
 * stored policy is removed. Intents without extras do nothing.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.admin.samsung.knox.ContainerManager;
import com.lanrilor.admin.samsung.safe.SafeManager;
import com.lanrilor.admin.util.Logger;

/**
 * Receiver for the intent that is broadcast with the result of adding an exchange account.
 */
public class ExchangeAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("ExchangeAccountReceiver onReceive ");
        Bundle b = intent.getExtras();
        if (b != null) {
            // A missing result key becomes 8, which is treated as a failure, so no policies are
            // applied.
            int result = b.getInt("result", 8);// default to other semi-documented
                                               // error
            Logger.d("ExchangeAccountReceiver result Received " + result);
            if (isGoodResult(result)) {
                // Account is added successfully, now apply the policies pending
                ContainerManager.getInstance().applyPendingExchangePolicies();
                // apply the policies on SAFE
                SafeManager.getInstance().applyPendingExchangePolicies();
            }
        }

    }

    /**
     * Only 0 returns true. Every other code, listed or not, returns false after logging its
     * matching message.
     */
    private boolean isGoodResult(int result) {
        boolean status = false;
        switch (result) {
            case 0:
                status = true;
                Logger.d("Samsung Container ExchangeAccountReceiver account successfully created.");
                break;
            case 1:
                Logger.d("Samsung Container ExchangeAccountReceiver account activation error.");
                break;
            case 2:
                Logger.d("Samsung Container ExchangeAccountReceiver account Authentication error.");
                break;
            case 3:
                Logger.d("Samsung Container ExchangeAccountReceiver account IO error.");
                break;
            case 7:
                Logger.d("Samsung Container ExchangeAccountReceiver account error saving account to DB.");
                break;
            case 8:
                Logger.d("Samsung Container ExchangeAccountReceiver account other semi-documented errors.");
                break;
            default:
                Logger.d("Samsung Container ExchangeAccountReceiver account result could not be interpreted.");
                break;
        }
        return status;
    }


}
