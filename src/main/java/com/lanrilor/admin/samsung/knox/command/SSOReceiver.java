/*
 * Receives a broadcast and, without reading its intent or context, asks the ContainerManager
 * singleton to apply its pending SSO policies.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.admin.samsung.knox.ContainerManager;

public class SSOReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ContainerManager.getInstance().applyPendingSSOPolicies();
    }
}
