// Stand-in for the Samsung device's enterprise SDK (not the real SDK): browser settings kept in memory.
package android.app.enterprise;

public class BrowserPolicy {

    public boolean autoFillSetting = true;
    public boolean cookiesSetting = true;
    public boolean forceFraudWarningSetting;
    public boolean javaScriptSetting = true;
    public boolean popupsSetting;

    /**
     * Always returns true here, whereas the SDK's setters return false when the setting could not
     * be applied.
     */
    public boolean setAutoFillSetting(boolean enable) {
        autoFillSetting = enable;
        return true;
    }

    public boolean getAutoFillSetting() {
        return autoFillSetting;
    }

    public boolean setCookiesSetting(boolean enable) {
        cookiesSetting = enable;
        return true;
    }

    public boolean getCookiesSetting() {
        return cookiesSetting;
    }

    public boolean setForceFraudWarningSetting(boolean enable) {
        forceFraudWarningSetting = enable;
        return true;
    }

    public boolean getForceFraudWarningSetting() {
        return forceFraudWarningSetting;
    }

    public boolean setJavaScriptSetting(boolean enable) {
        javaScriptSetting = enable;
        return true;
    }

    public boolean getJavaScriptSetting() {
        return javaScriptSetting;
    }

    public boolean setPopupsSetting(boolean enable) {
        popupsSetting = enable;
        return true;
    }

    public boolean getPopupsSetting() {
        return popupsSetting;
    }
}
