/*
 * Disables one application package inside a container through the container application policy's
 * setDisableApplication. It returns that call's result, or false if a SecurityException is raised.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerApplicationPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class DisableContainerAppCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private final String TAG = DisableContainerAppCommand.class.getSimpleName();
    /**
     * The package name is passed unchanged to setDisableApplication.
     */
    private String packageId;

    public DisableContainerAppCommand(String aWContainerId, String packageId) {
        super(aWContainerId, "DisableContainerAppCommand");
        this.packageId = packageId;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {
        boolean result = false;

        try {
            // ecm must not be null. Only a SecurityException is caught, and result stays false in
            // that case.
            ContainerApplicationPolicy cap = ecm.getContainerApplicationPolicy();
            result = cap.setDisableApplication(this.packageId);
        } catch (SecurityException ex) {
            Log.w(TAG, "SecurityException: " + ex);
        }

        return result;
    }

}
