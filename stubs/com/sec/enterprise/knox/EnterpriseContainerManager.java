// Stand-in for the Samsung device's enterprise SDK (not the real SDK): one Knox container with its own policies and status.
package com.sec.enterprise.knox;

import android.app.enterprise.BrowserPolicy;
import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.os.Bundle;

public class EnterpriseContainerManager {

    public static final int STATUS_ACTIVE = 90;
    public static final int STATUS_LOCKED = 95;

    public final int containerId;
    public final EmailPolicy emailPolicy = new EmailPolicy();
    public final EmailAccountPolicy emailAccountPolicy;
    public final ExchangeAccountPolicy exchangeAccountPolicy = new ExchangeAccountPolicy(emailPolicy);
    public final BrowserPolicy browserPolicy = new BrowserPolicy();
    public final ContainerPasswordPolicy passwordPolicy = new ContainerPasswordPolicy();
    public final ContainerFirewallPolicy containerFirewallPolicy = new ContainerFirewallPolicy();
    public final ContainerRestrictionPolicy containerRestrictionPolicy = new ContainerRestrictionPolicy();
    public final ContainerApplicationPolicy containerApplicationPolicy = new ContainerApplicationPolicy();
    public final ContainerVpnPolicy containerVpnPolicy = new ContainerVpnPolicy();
    public final EnterpriseSSOPolicy enterpriseSSOPolicy = new EnterpriseSSOPolicy();

    public boolean contactInfoToNonKnoxAllowed;
    public int status = STATUS_ACTIVE;
    public boolean passwordChangeRequested;

    private final EnterpriseContainerCallback callback;

    private EnterpriseContainerManager(int containerId, EnterpriseContainerCallback callback) {
        this.containerId = containerId;
        this.callback = callback;
        this.emailAccountPolicy = new EmailAccountPolicy(emailPolicy);
    }

    /**
     * This stub builds the container at once and calls updateStatus before returning; on a real
     * device creation is asynchronous and the callback comes later.
     */
    public static boolean createContainer(EnterpriseContainerCallback cb) {
        if (cb == null) {
            return false;
        }
        EnterpriseKnoxManager ekm = EnterpriseKnoxManager.getInstance();
        int id = ekm.nextContainerId++;
        ekm.containers.put(id, new EnterpriseContainerManager(id, cb));
        Bundle data = new Bundle();
        data.putInt("containerid", id);
        cb.updateStatus(1001, data);
        return true;
    }

    public static boolean doesContainerExists(int id) {
        return EnterpriseKnoxManager.getInstance().containers.containsKey(id);
    }

    private boolean exists() {
        return EnterpriseKnoxManager.getInstance().containers.get(containerId) == this;
    }

    public boolean removeContainer() {
        if (!exists()) {
            return false;
        }
        EnterpriseKnoxManager.getInstance().containers.remove(containerId);
        if (callback != null) {
            callback.updateStatus(1003, null);
        }
        return true;
    }

    /**
     * Only changes the status field in this stub; the real Knox call actually locks the container.
     */
    public boolean lockContainer() {
        if (!exists()) {
            return false;
        }
        status = STATUS_LOCKED;
        return true;
    }

    public boolean unlockContainer() {
        if (!exists()) {
            return false;
        }
        status = STATUS_ACTIVE;
        return true;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only sets a flag in this stub; the real Knox call asks the user to change the container
     * password.
     */
    public boolean changePassword() {
        passwordChangeRequested = true;
        return true;
    }

    public boolean resetPassword() {
        passwordPolicy.activePassword = null;
        passwordChangeRequested = true;
        return true;
    }

    public boolean allowContactInfoToNonKnox(boolean allow) {
        contactInfoToNonKnoxAllowed = allow;
        return true;
    }

    public EmailPolicy getEmailPolicy() {
        return emailPolicy;
    }

    public EmailAccountPolicy getEmailAccountPolicy() {
        return emailAccountPolicy;
    }

    public ExchangeAccountPolicy getExchangeAccountPolicy() {
        return exchangeAccountPolicy;
    }

    public BrowserPolicy getBrowserPolicy() {
        return browserPolicy;
    }

    public ContainerPasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public ContainerFirewallPolicy getContainerFirewallPolicy() {
        return containerFirewallPolicy;
    }

    public ContainerRestrictionPolicy getContainerRestrictionPolicy() {
        return containerRestrictionPolicy;
    }

    public ContainerApplicationPolicy getContainerApplicationPolicy() {
        return containerApplicationPolicy;
    }

    public ContainerVpnPolicy getContainerVpnPolicy() {
        return containerVpnPolicy;
    }

    public EnterpriseSSOPolicy getEnterpriseSSOPolicy() {
        return enterpriseSSOPolicy;
    }
}
