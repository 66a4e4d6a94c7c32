/*
 * Enables one application package inside a container through setEnableApplication on the container
 * application policy. It returns that call's result, or false on a SecurityException, mirroring
 * DisableContainerAppCommand.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerApplicationPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class EnableContainerAppCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private final String TAG = EnableContainerAppCommand.class.getSimpleName();
    private String packageId;

    public EnableContainerAppCommand(String aWContainerId, String packageId) {
        super(aWContainerId, "EnableContainerAppCommand");
        this.packageId = packageId;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {
        boolean result = false;

        try {
            // ecm must not be null. Only a SecurityException is caught, and result stays false in
            // that case.
            ContainerApplicationPolicy cap = ecm.getContainerApplicationPolicy();
            result = cap.setEnableApplication(this.packageId);
        } catch (SecurityException ex) {
            Log.w(TAG, "SecurityException: " + ex);
        }

        return result;
    }

}
