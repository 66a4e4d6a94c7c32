/*
 * Relays the "enterprise.container.setup.success" broadcast as this app's own
 * CONTAINER_SETUP_RECEIVER broadcast. notifyContainerStatus can also be called directly to send
 * that broadcast.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ContainerSetupReceiver extends BroadcastReceiver {

    public static final String CONTAINER_SETUP_RECEIVER = "com.lanrilor.enterprise.CONTAINER_SETUP_RECEIVER";

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is compared ignoring case, and any other action is ignored.
        if (action.equalsIgnoreCase("enterprise.container.setup.success")) {
            notifyContainerStatus(context);
        }
    }

    public static void notifyContainerStatus(Context ctx) {
        Intent containerSetupIntent = new Intent(CONTAINER_SETUP_RECEIVER);
        // On Honeycomb and later, FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get
        // the broadcast; older releases skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            containerSetupIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        ctx.sendBroadcast(containerSetupIntent);

    }

}
