/*
 * Adds iptables allow rules to the device-wide Knox firewall and then switches iptables on; the
 * rules are the list given at construction, and the container manager passed in plays no part.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.FirewallPolicy;
import android.content.Context;
import android.util.Log;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

public class AddFirewallAllowCommand extends ContainerCommand
{
    private final String TAG = AddFirewallAllowCommand.class.getSimpleName();
    private static final long serialVersionUID = 1L;

	/**
	 * Passed unchanged to addIptablesAllowRules when the command is applied.
	 */
	private List<String> ruleList;
	
	public AddFirewallAllowCommand(String id, List<String> ruleList) {
		super(id, "AddFirewallAllowCommand");
		this.ruleList = ruleList;
	}

	/**
	 * Unlike the other firewall commands, this uses the device-wide FirewallPolicy from the app
	 * context and ignores ecm. It returns false when there is no context or a SecurityException is
	 * thrown, which is logged.
	 */
	@Override
	public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback callback) {
        // Starts true and is cleared only on the null-context and SecurityException paths; any
        // other exception from the policy calls propagates.
        boolean success = true;

        Context context = SamsungSvcApp.getAppContext();
        if (context == null) {
            Logger.e("AddFirewallAllowCommand context is null !!");
            success = false;
        } else {
            EnterpriseDeviceManager edm = new EnterpriseDeviceManager(context);
            FirewallPolicy firewallPolicy = edm.getFirewallPolicy();

            try {
                firewallPolicy.addIptablesAllowRules(ruleList);
                // Runs only after the add call returned without a SecurityException, so a failed
                // add leaves the iptables option untouched.
                firewallPolicy.setIptablesOption(true);
            } catch (SecurityException e) {
                Log.w(TAG, "SecurityException: " + e);
                success = false;
            }
        }
        return success;
	}
}
