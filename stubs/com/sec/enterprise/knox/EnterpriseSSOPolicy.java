// Stand-in for the Samsung device's enterprise SDK (not the real SDK): single sign-on enrollments and their app whitelists.
package com.sec.enterprise.knox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EnterpriseSSOPolicy {

    public static class Enrollment {
        public String companyName;
        public String logo;
        public String customerId;
        public List<String> whitelist = new ArrayList<>();
    }

    public final Map<String, Enrollment> enrollments = new LinkedHashMap<>();
    public final String deviceId = UUID.randomUUID().toString();
    public int reauthentications;

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private Enrollment enrollment(String type) {
        return enrollments.computeIfAbsent(type, k -> new Enrollment());
    }

    /** The enrollment of that type when it has that customer id, else null. */
    private Enrollment withCustomer(String type, String customerId) {
        Enrollment e = type == null ? null : enrollments.get(type);
        return (e != null && e.customerId != null && e.customerId.equals(customerId)) ? e : null;
    }

    public int setCustomerInfo(String type, String companyName, String logo) {
        if (isEmpty(type)) {
            return -1;
        }
        Enrollment e = enrollment(type);
        e.companyName = companyName;
        e.logo = logo;
        return 0;
    }

    public int setSSOCustomerId(String type, String customerId) {
        if (isEmpty(type) || isEmpty(customerId)) {
            return -1;
        }
        enrollment(type).customerId = customerId;
        return 0;
    }

    public int setSSOWhiteList(String type, String customerId, List<String> packages) {
        Enrollment e = withCustomer(type, customerId);
        if (e == null || packages == null) {
            return -1;
        }
        for (String p : packages) {
            if (!e.whitelist.contains(p)) {
                e.whitelist.add(p);
            }
        }
        return 0;
    }

    public int deleteSSOWhiteList(String type, String customerId, List<String> packages) {
        Enrollment e = withCustomer(type, customerId);
        if (e == null || packages == null) {
            return -1;
        }
        e.whitelist.removeAll(packages);
        return 0;
    }

    /**
     * This stub only counts the call; the real Knox call makes the user sign in again.
     */
    public int forceReauthenticate(String type) {
        Enrollment e = type == null ? null : enrollments.get(type);
        if (e == null || e.customerId == null) {
            return -1;
        }
        reauthentications++;
        return 0;
    }

    public boolean getAppAllowedState(String type, String packageName) {
        Enrollment e = type == null ? null : enrollments.get(type);
        return e != null && e.whitelist.contains(packageName);
    }

    public String getSSOCustomerId(String type) {
        Enrollment e = type == null ? null : enrollments.get(type);
        return e == null ? null : e.customerId;
    }

    public int unenroll(String type) {
        return (type != null && enrollments.remove(type) != null) ? 0 : -1;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
