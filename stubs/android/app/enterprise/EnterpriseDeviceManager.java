// Stand-in for the Samsung device's enterprise SDK (not the real SDK): entry point to the device-wide policies.
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {

    public enum EnterpriseSdkVersion {
        ENTERPRISE_SDK_VERSION_5_0
    }

    /** The one device's policies, shared by every EnterpriseDeviceManager. */
    private static final class Device {
        final EnterpriseSdkVersion version = EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_0;
        final FirewallPolicy firewallPolicy = new FirewallPolicy();
        final EmailPolicy emailPolicy = new EmailPolicy();
        final EmailAccountPolicy emailAccountPolicy = new EmailAccountPolicy(emailPolicy);
        final ExchangeAccountPolicy exchangeAccountPolicy = new ExchangeAccountPolicy(emailPolicy);
    }

    private static Device sDevice;

    public EnterpriseDeviceManager(Context ctx) {
    }

    private static synchronized Device device() {
        if (sDevice == null) {
            sDevice = new Device();
        }
        return sDevice;
    }

    /**
     * Always version 5.0 here, whatever the device, while the SDK reports the version the device
     * actually runs.
     */
    public EnterpriseSdkVersion getVersion() {
        return device().version;
    }

    public FirewallPolicy getFirewallPolicy() {
        return device().firewallPolicy;
    }

    public EmailAccountPolicy getEmailAccountPolicy() {
        return device().emailAccountPolicy;
    }

    public EmailPolicy getEmailPolicy() {
        return device().emailPolicy;
    }

    public ExchangeAccountPolicy getExchangeAccountPolicy() {
        return device().exchangeAccountPolicy;
    }
}
