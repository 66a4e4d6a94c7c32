// Stand-in for the Samsung device's enterprise SDK (not the real SDK): the device's Knox state, containers and VPN policy.
package com.sec.enterprise.knox;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnterpriseKnoxManager {

    public enum EnterpriseKnoxSdkVersion {
        KNOX_ENTERPRISE_SDK_VERSION_2_0
    }

    private static EnterpriseKnoxManager sInstance;

    private final EnterpriseKnoxSdkVersion version = EnterpriseKnoxSdkVersion.KNOX_ENTERPRISE_SDK_VERSION_2_0;
    private final EnterprisePremiumVpnPolicy vpnPolicy = new EnterprisePremiumVpnPolicy();

    /** 1 = this device carries Knox. */
    public int knoxifiedState = 1;
    public final Map<Integer, EnterpriseContainerManager> containers = new LinkedHashMap<>();
    public int nextContainerId = 1;

    private EnterpriseKnoxManager() {
    }

    public static synchronized EnterpriseKnoxManager getInstance() {
        if (sInstance == null) {
            sInstance = new EnterpriseKnoxManager();
        }
        return sInstance;
    }

    /**
     * This stub always reports version 2.0; the real SDK reports the version present on the
     * device.
     */
    public EnterpriseKnoxSdkVersion getVersion() {
        return version;
    }

    public static int getDeviceKnoxifiedState() {
        return getInstance().knoxifiedState;
    }

    public EnterpriseContainerManager getEnterpriseContainerManager(int id) {
        return containers.get(id);
    }

    public EnterprisePremiumVpnPolicy getEnterpriseVpnPolicy() {
        return vpnPolicy;
    }
}
