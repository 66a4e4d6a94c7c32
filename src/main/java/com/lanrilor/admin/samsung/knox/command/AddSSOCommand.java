/*
 * Sets up single sign-on in a Knox container, but only when the package named by SSO_SERVICE is
 * installed there. It sets customer info when a logo is given, then the customer id, the whitelist
 * and a forced reauthentication, each for the stored SSO type. The command succeeds only when
 * those three calls all return 0; any exception is logged and yields false.
 */
package com.lanrilor.admin.samsung.knox.command;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseSSOPolicy;

import java.util.Arrays;
import java.util.List;

public class AddSSOCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    public static final String TYPE = "AddSSOCommand";

    public static final String SSO_SERVICE = "com.centrify.sso.samsung";

    private List<String> ssoWhitelist;
    private String ssoType;
    private String companyName;
    private String logo;
    private String customerId;

    public AddSSOCommand(String id, String ssoType, String companyName, String logo, String customerId, List<String> ssoWhitelist)
    {
        super(id, TYPE);

        this.ssoType = ssoType;
        this.companyName = companyName;
        this.logo = logo;
        this.customerId = customerId;
        this.ssoWhitelist = ssoWhitelist;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback callback)
    {
        boolean result = false;

        try
        {
            String[] installedPackages = ecm.getContainerApplicationPolicy().getPackages();
            // a null package list does not show the SSO service, so nothing is applied
            if (installedPackages != null && Arrays.asList(installedPackages).contains(SSO_SERVICE))
            {
                boolean ret = true;
                EnterpriseSSOPolicy esp = ecm.getEnterpriseSSOPolicy();
                if (null != logo)
                {
                    // Its result is not checked, so it cannot make the command fail.
                    esp.setCustomerInfo(ssoType, companyName, logo);
                }
                // The &= form still runs the later calls after a failure; for example, a non-zero
                // customer id result leaves ret false while the whitelist and reauthentication
                // calls still run.
                ret &= esp.setSSOCustomerId(ssoType, customerId) == 0;
                ret &= esp.setSSOWhiteList(ssoType, customerId, ssoWhitelist) == 0;
                ret &= esp.forceReauthenticate(ssoType) == 0;
                result = ret;
            }
        }
        catch (Exception e)
        {
            Logger.e("There was an error applying the SSO profile via the API.", e);
        }

        return result;
    }
}
