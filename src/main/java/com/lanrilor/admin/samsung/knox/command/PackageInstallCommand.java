/*
 * Installs a package file into a container. It hands the stored path, the constant 503 and the
 * supplied ContainerCallback to installPackage on the container application policy, and returns
 * that call's boolean.
 */
package com.lanrilor.admin.samsung.knox.command;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerApplicationPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class PackageInstallCommand extends ContainerCommand {
    
    public static final String TYPE = "PackageInstallCommand";
    private static final long serialVersionUID = 1L;
    private final String packagePath;

    public PackageInstallCommand(String aWContainerId, String path) {
        super(aWContainerId, TYPE);
        this.packagePath = path;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {
        // Nothing is caught here, so a null ecm or any exception from the policy reaches the
        // caller. The callback cc is passed through unchanged.
        ContainerApplicationPolicy cap = ecm.getContainerApplicationPolicy();
        return cap.installPackage(this.packagePath, 503, cc);
    }

}
