// Stand-in for the Samsung device's enterprise SDK (not the real SDK): a container's password rules and its active password.
package com.sec.enterprise.knox;

import android.content.ComponentName;
import java.util.ArrayList;
import java.util.List;

public class ContainerPasswordPolicy {

    public final List<String> forbiddenStrings = new ArrayList<>();
    public int maximumCharacterOccurrences;
    public int maximumCharacterSequenceLength;
    public int maximumFailedPasswordsForDeviceDisable;
    public int maximumNumericSequenceLength;
    public int minimumCharacterChangeLength;
    public int passwordChangeTimeout;
    public int maximumTimeToLock;
    public boolean passwordVisibilityEnabled = true;
    public int passwordHistory;
    public int minPasswordComplexChars;
    public int passwordExpires;
    public int passwordMinimumLength;
    public int passwordQuality;
    /** null = no password set. */
    public String activePassword;
    public boolean passwordChangeEnforced;

    public boolean setForbiddenStrings(List<String> strings) {
        if (strings == null) {
            return false;
        }
        forbiddenStrings.clear();
        forbiddenStrings.addAll(strings);
        return true;
    }

    /**
     * The allAdmins flag is ignored in this stub, which always returns this one policy's list; the
     * real Knox policy uses the flag to choose between the calling admin's strings and those
     * gathered from all admins.
     */
    public List<String> getForbiddenStrings(boolean allAdmins) {
        return new ArrayList<>(forbiddenStrings);
    }

    public boolean setMaximumCharacterOccurrences(int value) {
        if (value < 0) {
            return false;
        }
        maximumCharacterOccurrences = value;
        return true;
    }

    public int getMaximumCharacterOccurences() {
        return maximumCharacterOccurrences;
    }

    public boolean setMaximumCharacterSequenceLength(int value) {
        if (value < 0) {
            return false;
        }
        maximumCharacterSequenceLength = value;
        return true;
    }

    public int getMaximumCharacterSequenceLength() {
        return maximumCharacterSequenceLength;
    }

    public boolean setMaximumFailedPasswordsForDeviceDisable(ComponentName admin, int value) {
        if (value < 0) {
            return false;
        }
        maximumFailedPasswordsForDeviceDisable = value;
        return true;
    }

    public int getMaximumFailedPasswordsForDeviceDisable(ComponentName admin) {
        return maximumFailedPasswordsForDeviceDisable;
    }

    public boolean setMaximumNumericSequenceLength(int value) {
        if (value < 0) {
            return false;
        }
        maximumNumericSequenceLength = value;
        return true;
    }

    public int getMaximumNumericSequenceLength() {
        return maximumNumericSequenceLength;
    }

    public boolean setMinimumCharacterChangeLength(int value) {
        if (value < 0) {
            return false;
        }
        minimumCharacterChangeLength = value;
        return true;
    }

    public int getMinimumCharacterChangeLength() {
        return minimumCharacterChangeLength;
    }

    public boolean setPasswordChangeTimeout(int value) {
        if (value < 0) {
            return false;
        }
        passwordChangeTimeout = value;
        return true;
    }

    public boolean setMaximumTimeToLock(ComponentName admin, int value) {
        if (value < 0) {
            return false;
        }
        maximumTimeToLock = value;
        return true;
    }

    public int getMaximumTimeToLock(ComponentName admin) {
        return maximumTimeToLock;
    }

    public boolean setPasswordVisibilityEnabled(boolean enabled) {
        passwordVisibilityEnabled = enabled;
        return true;
    }

    public boolean isPasswordVisibilityEnabled() {
        return passwordVisibilityEnabled;
    }

    public void setPasswordHistory(ComponentName admin, int value) {
        passwordHistory = value;
    }

    public void setMinPasswordComplexChars(ComponentName admin, int value) {
        minPasswordComplexChars = value;
    }

    public void setPasswordExpires(ComponentName admin, int value) {
        passwordExpires = value;
    }

    public void setPasswordMinimumLength(ComponentName admin, int value) {
        passwordMinimumLength = value;
    }

    public void setPasswordQuality(ComponentName admin, int value) {
        passwordQuality = value;
    }

    /**
     * This stub checks only a stored string against the minimum length and forbidden strings, and
     * looks at quality only when no password is set; the real Knox method judges the container's
     * actual password against its policy.
     */
    public boolean isActivePasswordSufficient() {
        if (activePassword == null) {
            return passwordMinimumLength == 0 && passwordQuality == 0;
        }
        if (activePassword.length() < passwordMinimumLength) {
            return false;
        }
        for (String s : forbiddenStrings) {
            if (s != null && !s.isEmpty() && activePassword.contains(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only sets a flag in this stub; the real Knox call makes the user change the container
     * password.
     */
    public boolean enforcePwdChange() {
        passwordChangeEnforced = true;
        return true;
    }
}
