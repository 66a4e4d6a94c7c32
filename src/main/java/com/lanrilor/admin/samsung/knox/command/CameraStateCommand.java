/*
 * Allows or blocks the camera inside one container by calling setCameraState on the container
 * restriction policy and returning that call's result.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerRestrictionPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class CameraStateCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private boolean allow;

    private final String TAG = CameraStateCommand.class.getSimpleName();

    public CameraStateCommand(String aWContainerId, boolean allowCamera) {
        // The stored type is "SetCameraStateCommand", and getType reports that value for this
        // class.
        super(aWContainerId, "SetCameraStateCommand");
        this.allow = allowCamera;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

        boolean isSuccess;
        try {
            // ecm must not be null. Only a SecurityException from the policy is caught; it is
            // logged and turned into a false result.
            ContainerRestrictionPolicy restrictionPolicy = ecm.getContainerRestrictionPolicy();
            isSuccess = restrictionPolicy.setCameraState(this.allow);

        } catch (SecurityException ex) {
            Log.w(TAG, "SecurityException: " + ex);
            isSuccess = false;
        }

        return isSuccess;
    }

}
