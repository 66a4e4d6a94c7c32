/*
 * Fixes the allow flag at construction. When applied, it passes the flag to allowAccountAddition
 * on the policy from ecm.getEmailPolicy(), and the boolean that call returns is the command's
 * result.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.app.enterprise.EmailPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;

/**
 * Allows or blocks adding email accounts in the container. The edm argument is not stored; the
 * container's email policy is used.
 */
public class EmailAccountAdditionCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private boolean allow;
    private final String TAG = EmailAccountAdditionCommand.class.getSimpleName();

    public EmailAccountAdditionCommand(String aWContainerId, EnterpriseDeviceManager edm, boolean allowEmailAccountAddition) {
        // The type string is "AllowAccountAdditionCommand", not the class name, so getType reports
        // that value.
        super(aWContainerId, "AllowAccountAdditionCommand");
        this.allow = allowEmailAccountAddition;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

        // Starts false, so a SecurityException or IllegalArgumentException is logged and reported
        // as a failure rather than thrown to the caller.
        boolean result = false;

        try {
            EmailPolicy emailPolicy = ecm.getEmailPolicy();
            result = emailPolicy.allowAccountAddition(this.allow);
        } catch (SecurityException ex) {
            Log.w(TAG, "SecurityException: " + ex);
        } catch (IllegalArgumentException iax) {
            Log.w(TAG, "IllegalArgumentException: " + iax);
        }

        return result;
    }
}
