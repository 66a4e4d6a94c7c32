// Stand-in for the Samsung device's enterprise SDK (not the real SDK): the device's SELinux policy files kept in memory.
package com.sec.enterprise.knox.seandroid;

import android.content.Context;

public class SEAndroidPolicy {

    private static SEAndroidPolicy sInstance;

    public byte[] macPermission;
    public byte[] fileContexts;
    public byte[] propertyContexts;
    public byte[] seLinuxPolicy;
    public byte[] seAppContexts;

    private SEAndroidPolicy() {
    }

    public static synchronized SEAndroidPolicy getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new SEAndroidPolicy();
        }
        return sInstance;
    }

    private static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /**
     * Each set method in this stub only keeps a copy in memory; the real Knox policy installs the
     * file on the device.
     */
    public int setMacPermission(byte[] data) {
        if (isEmpty(data)) {
            return -1;
        }
        macPermission = data.clone();
        return 0;
    }

    public int setFileContexts(byte[] data) {
        if (isEmpty(data)) {
            return -1;
        }
        fileContexts = data.clone();
        return 0;
    }

    public int setPropertyContexts(byte[] data) {
        if (isEmpty(data)) {
            return -1;
        }
        propertyContexts = data.clone();
        return 0;
    }

    public int setSELinuxPolicy(byte[] data) {
        if (isEmpty(data)) {
            return -1;
        }
        seLinuxPolicy = data.clone();
        return 0;
    }

    public int setSEAppContexts(byte[] data) {
        if (isEmpty(data)) {
            return -1;
        }
        seAppContexts = data.clone();
        return 0;
    }

    /**
     * Only clears the stored copies in this stub; the real Knox call removes the policy from the
     * device.
     */
    public int revokeSELinuxPolicy() {
        macPermission = null;
        fileContexts = null;
        propertyContexts = null;
        seLinuxPolicy = null;
        seAppContexts = null;
        return 0;
    }
}
