// Stand-in for the Samsung device's enterprise SDK (not the real SDK): receives container status reports.
package com.sec.enterprise.knox;

import android.os.Bundle;

public abstract class EnterpriseContainerCallback {

    public EnterpriseContainerCallback() {
    }

    public abstract void updateStatus(int errorCode, Bundle data);
}
