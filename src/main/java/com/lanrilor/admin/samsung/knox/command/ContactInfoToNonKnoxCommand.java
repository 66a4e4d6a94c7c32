/*
 * Sets whether contact information may pass from one container to the non-Knox side. It calls
 * allowContactInfoToNonKnox on the EnterpriseContainerManager and returns that call's result.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class ContactInfoToNonKnoxCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private boolean allow;

    private final String TAG = ContactInfoToNonKnoxCommand.class.getSimpleName();

    public ContactInfoToNonKnoxCommand(String aWContainerId, boolean allowContactInfo) {
        super(aWContainerId, "ContactInfoToNonKnoxCommand");
        this.allow = allowContactInfo;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {
        // Starts false, so either caught exception, SecurityException or IllegalArgumentException,
        // is logged and reported as a failure instead of reaching the caller.
        boolean isSuccess = false;
        try {
            isSuccess = ecm.allowContactInfoToNonKnox(this.allow);
        } catch (SecurityException sex) {
            Log.w(TAG, "SecurityException: " + sex);
        } catch (IllegalArgumentException iax) {
            Log.w(TAG, "IllegalArgumentException: " + iax);
        }

        return isSuccess;
    }

}
