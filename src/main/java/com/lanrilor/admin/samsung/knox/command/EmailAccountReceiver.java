/*
 * Handles the broadcast that reports the outcome of adding an email account, reading an integer
 * result code from the extras. On success it asks ContainerManager and then SafeManager to apply
 * their pending email policies. On any other code it removes the stored email policy that matches
 * the address, incoming protocol and incoming host taken from the extras. Intents without extras
 * are ignored.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.admin.samsung.knox.ContainerManager;
import com.lanrilor.admin.samsung.safe.SafeManager;
import com.lanrilor.admin.util.Logger;

public class EmailAccountReceiver extends BroadcastReceiver {

    public EmailAccountReceiver() {
        super();
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("EmailAccountReceiver onReceive ");
        Bundle b = intent.getExtras();
        if (b != null) {
            // A missing result key becomes 8, so it counts as a failure and the policy-removal
            // path runs.
            int result = b.getInt("result", 8);// default to other semi-documented
                                               // error
            Logger.d("EmailAccountReceiver result Received " + result);
            if (!isGoodResult(result)) {
                // Account was not added, so drop its stored email policy
                String emailAddress = b.getString("email_id", "");
                String emailIncomingProtocol = b.getString("protocol", "");
                String emailIncomingServerAddress = b.getString("receive_host", "");
                ContainerManager.getInstance().removeEmailPolicy(emailAddress, emailIncomingProtocol, emailIncomingServerAddress);
            } else {
                // Account is added successfully, now apply the policies pending
                ContainerManager.getInstance().applyPendingEmailPolicies();
                // apply the policies on SAFE
                SafeManager.getInstance().applyPendingEmailPolicies();
            }
        }
    }

    /**
     * Only 0 counts as success. The codes 1, 2, 3, 7 and 8, and any other value, return false and
     * differ only in the log message.
     */
    private boolean isGoodResult(int result) {
        boolean status = false;
        switch (result) {
            case 0:
                status = true;
                Logger.d("Samsung Container email account successfully created.");
                break;
            case 1:
                Logger.d("Samsung Container email account activation error.");
                break;
            case 2:
                Logger.d("Samsung Container email account Authentication error.");
                break;
            case 3:
                Logger.d("Samsung Container email account IO error.");
                break;
            case 7:
                Logger.d("Samsung Container email account error saving account to DB.");
                break;
            case 8:
                Logger.d("Samsung Container email account other semi-documented errors.");
                break;
            default:
                Logger.d("Samsung Container email account result could not be interpreted.");
                break;
        }
        return status;
    }
}
