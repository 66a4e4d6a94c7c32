/*
 * Carries five browser settings for one container and, when applied, writes each one to the
 * BrowserPolicy that the EnterpriseContainerManager returns. It returns true only if every setter
 * reported true. The values are fixed at construction, either given one by one or taken from the
 * defaults constructor.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.app.enterprise.BrowserPolicy;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class BrowserPolicyCommand extends ContainerCommand {
    public static final String TYPE = "BrowserPolicyCommand";
    private static final long serialVersionUID = 1L;

    private final boolean enableAutoFill;
    private final boolean enableCookies;
    private final boolean forceFraudWarning;
    private final boolean enableJavaScript;
    private final boolean enablePopups;

    public BrowserPolicyCommand(String aWContainerId, boolean enableAutoFillFlag, boolean enableCookiesFlag,
                                boolean fraudWarningFlag, boolean enableJavaScriptFlag, boolean enablePopupFlag) {
        super(aWContainerId, TYPE);
        this.enableAutoFill = enableAutoFillFlag;
        this.enableCookies = enableCookiesFlag;
        this.forceFraudWarning = fraudWarningFlag;
        this.enableJavaScript = enableJavaScriptFlag;
        this.enablePopups = enablePopupFlag;
    }

    /**
     * Defaults allow autofill, cookies, JavaScript and popups, and leave the forced fraud warning
     * off.
     */
    public BrowserPolicyCommand(String aWContainerId) {
        super(aWContainerId, TYPE);
        this.enableAutoFill = true;
        this.enableCookies = true;
        this.forceFraudWarning = false;
        this.enableJavaScript = true;
        this.enablePopups = true;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {
        boolean success = false;

        // With a null manager nothing is written and the method returns false.
        if (ecm != null) {
            BrowserPolicy bp = ecm.getBrowserPolicy();
            // Every setter runs; a single false makes the result false.
            success = bp.setAutoFillSetting(this.enableAutoFill);
            // Each log line prints the running combined result, not that setter's own result. If
            // setCookiesSetting fails, "setCookies false" is logged, and every later line also
            // shows false even when those setters succeed.
            Logger.d("setAutoFill " + success);
            success &= bp.setCookiesSetting(this.enableCookies);
            Logger.d("setCookies " + success);
            success &= bp.setForceFraudWarningSetting(this.forceFraudWarning);
            Logger.d("setForceFraudWar " + success);
            success &= bp.setJavaScriptSetting(this.enableJavaScript);
            Logger.d("setJavaScript " + success);
            success &= bp.setPopupsSetting(this.enablePopups);
            Logger.d("setPopups " + success);

        }
        return success;
    }
}
