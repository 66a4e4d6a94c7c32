package com.lanrilor.admin.samsung.knox.command;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.FirewallPolicy;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

/**
 * Removes iptables allow rules through the FirewallPolicy of the stored edm; ecm is not used.
 */
public class RemoveFirewallAllowRuleCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private List<String> ruleList;
    private final String TAG = RemoveFirewallAllowRuleCommand.class.getSimpleName();
    private EnterpriseDeviceManager edm;

    public RemoveFirewallAllowRuleCommand(String aWContainerId, EnterpriseDeviceManager edm_, List<String> rules) {
        super(aWContainerId, "RemoveFirewallAllowCommand");
        this.ruleList = rules;
        this.edm = edm_;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

        FirewallPolicy firewallPolicy = edm.getFirewallPolicy();
        // The removal result is not read, and a caught SecurityException is only logged, so the
        // method always returns true.
        try {
            firewallPolicy.removeIptablesAllowRules(this.ruleList);
        } catch (SecurityException sex) {
            Log.w(TAG, "SecurityException: " + sex);
        }

        return true;
    }

}
