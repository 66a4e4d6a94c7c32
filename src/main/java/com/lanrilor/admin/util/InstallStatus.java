/*
 * Lists install outcomes, each with a fixed int code from 0 to 4 in declaration order.
 */
package com.lanrilor.admin.util;

public enum InstallStatus {
    installFail(0), credPasswordFail(1), installSuccess(2) ,NotDefined (3),MarketAppMissing(4);
    public final int installStatus;
    private InstallStatus (int val) {
        installStatus = val;
    }
}
