// Stand-in for the Samsung device's enterprise SDK (not the real SDK): a container's camera, share-list and keypad restrictions.
package com.sec.enterprise.knox;

public class ContainerRestrictionPolicy {

    public boolean cameraEnabled = true;
    public boolean shareListAllowed = true;
    public boolean secureKeypadEnabled;

    public boolean setCameraState(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    public boolean allowShareList(boolean allow) {
        shareListAllowed = allow;
        return true;
    }

    public boolean setUseSecureKeypad(boolean enable) {
        secureKeypadEnabled = enable;
        return true;
    }
}
