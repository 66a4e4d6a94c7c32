package com.lanrilor.admin.samsung.knox.command;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.FirewallPolicy;
import android.util.Log;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

/**
 * Removes iptables allow rules through the FirewallPolicy of the stored edm; ecm is not used. The
 * edm cannot be serialized, so it is not saved and is rebuilt from the app context after loading.
 */
public class RemoveFirewallAllowRuleCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private List<String> ruleList;
    private final String TAG = RemoveFirewallAllowRuleCommand.class.getSimpleName();
    private transient EnterpriseDeviceManager edm;

    public RemoveFirewallAllowRuleCommand(String aWContainerId, EnterpriseDeviceManager edm, List<String> rules) {
        super(aWContainerId, "RemoveFirewallAllowCommand");
        this.ruleList = rules;
        this.edm = edm;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

        if (edm == null) {
            edm = new EnterpriseDeviceManager(SamsungSvcApp.getAppContext());
        }
        FirewallPolicy firewallPolicy = edm.getFirewallPolicy();
        // The removal result is not read; a SecurityException is logged and reported as failure.
        try {
            firewallPolicy.removeIptablesAllowRules(this.ruleList);
        } catch (SecurityException sex) {
            Log.w(TAG, "SecurityException: " + sex);
            return false;
        }

        return true;
    }

}
