/*
 * Holds a full set of container password rules and applies them to the ContainerPasswordPolicy
 * from the EnterpriseContainerManager. Several setters take a ComponentName built from the app
 * context and DeviceAdministratorReceiver, so SamsungSvcApp must already have a context when
 * applyCommand runs. The nine setters from setForbiddenStrings through
 * setPasswordVisibilityEnabled are combined into the result, and the five after them run without
 * affecting it. Last, a password change is forced if the active password no longer meets the
 * policy.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.samsung.deviceadmin.DeviceAdministratorReceiver;
import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.ContainerPasswordPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.ArrayList;
import java.util.List;

public class PasswordPolicyCommand extends ContainerCommand {
    public static final String TYPE = "PasswordPolicyCommand";
    private static final long serialVersionUID = 1L;

    private final int MaxCharOccurrences;
    private final int MaxFailedPassForDisable;
    private final int MaxCharSequenceLength;
    private final int MaxNumSequenceLength;
    private final int MinPassComplexChars;
    private final int MinCharChangeLength;
    private final int PassChangeTimeout;
    private final int PassExpires;
    private final int PassLockDelay;
    private final int PassHistory;
    /**
     * The list is stored as given, not copied; the defaults constructor supplies a new empty list.
     */
    private final List<String> ForbiddenStrings;
    private final boolean PassVisibilityEnabled;
    private final int Quality;
    private final int MinPassLength;

    public PasswordPolicyCommand(String aWContainerId,
            int MaxCharOccurrencesNum, int MaxFailedPassForDisableNum,
            int MaxCharSequenceLengthNum, int MaxNumSequenceLengthNum,
            int MinPassComplexCharsNum, int MinCharChangeLengthNum,
            int PassChangeTimeoutNum, int PassExpiresNum, int PassLockDelayNum,
            int PassHistoryNum, List<String> ForbiddenStringsList,
            boolean PassVisibilityEnabledBool, int qualityConst, int MinPassLengthNum) {
        super(aWContainerId, TYPE);

        this.MaxCharOccurrences = MaxCharOccurrencesNum;
        this.MaxFailedPassForDisable = MaxFailedPassForDisableNum;
        this.MaxCharSequenceLength = MaxCharSequenceLengthNum;
        this.MaxNumSequenceLength = MaxNumSequenceLengthNum;
        this.MinPassComplexChars = MinPassComplexCharsNum;
        this.MinCharChangeLength = MinCharChangeLengthNum;
        this.PassChangeTimeout = PassChangeTimeoutNum;
        this.PassExpires = PassExpiresNum;
        this.PassLockDelay = PassLockDelayNum;
        this.PassHistory = PassHistoryNum;
        this.ForbiddenStrings = ForbiddenStringsList;
        this.PassVisibilityEnabled = PassVisibilityEnabledBool;
        this.Quality = qualityConst;
        this.MinPassLength = MinPassLengthNum;
    }

    /**
     * Defaults set the occurrence, sequence, complexity, change-length, failed-attempt, history
     * and minimum-length values to 0, the change timeout to 1000, expiry to 366 and lock delay to
     * 600. They also hide the password and use PASSWORD_QUALITY_SOMETHING.
     */
    public PasswordPolicyCommand(String aWContainerId) {
        super(aWContainerId, TYPE);

        this.MaxCharOccurrences = 0;
        this.MaxFailedPassForDisable = 0;
        this.MaxCharSequenceLength = 0;
        this.MaxNumSequenceLength = 0;
        this.MinPassComplexChars = 0;
        this.MinCharChangeLength = 0;
        this.PassChangeTimeout = 1000;
        this.PassExpires = 366;
        this.PassLockDelay = 600;
        this.PassHistory = 0;
        this.ForbiddenStrings = new ArrayList<String>();
        this.PassVisibilityEnabled = false;
        this.Quality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
        this.MinPassLength = 0;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

        boolean success = false;

        // With a null manager, success stays false and nothing is written.
        if (ecm != null) {
            ContainerPasswordPolicy cpp = ecm.getPasswordPolicy();
            // success is set to true first so each &= below can only clear it. Because &= always
            // evaluates its right side, a failed setter does not skip the later ones.
            success = true;

            ComponentName admin = new ComponentName(SamsungSvcApp
                    .getAppContext(), DeviceAdministratorReceiver.class);

            // Each log line prints the running combined value, so after the first failure every
            // following line shows false.
            success &= cpp.setForbiddenStrings(this.ForbiddenStrings);
            Logger.d("setForbiddenString was " + success);

            success &= cpp.setMaximumCharacterOccurrences(this.MaxCharOccurrences);
            Logger.d("setMaxCharOccur was " + success);

            success &= cpp.setMaximumCharacterSequenceLength(this.MaxCharSequenceLength);
            Logger.d("setMaxCharSeqLen was " + success);

            success &= cpp.setMaximumFailedPasswordsForDeviceDisable(admin,
                                                                      this.MaxFailedPassForDisable);
            Logger.d("setMaxFailPass was " + success);

            success &= cpp.setMaximumNumericSequenceLength(this.MaxNumSequenceLength);
            Logger.d("setMaxNumSeq was " + success);

            success &= cpp.setMinimumCharacterChangeLength(this.MinCharChangeLength);
            Logger.d("setMinCharChanLen was " + success);

            success &= cpp.setPasswordChangeTimeout(this.PassChangeTimeout);
            Logger.d("setPassChangeTimeout was " + success);

            // The stored delay is multiplied by 60 before the call; the default 600 is passed as
            // 36000.
            success &= cpp.setMaximumTimeToLock(admin, PassLockDelay * 60);
            Logger.d("setPassLockDelay was " + success);

            success &= cpp.setPasswordVisibilityEnabled(this.PassVisibilityEnabled);
            Logger.d("setPassVisibilityEnabled was " + success);

            // These run after the combined calls, so a failure above never skips them, and their
            // return values are not read.
            cpp.setPasswordHistory(admin, this.PassHistory);
            cpp.setMinPasswordComplexChars(admin, this.MinPassComplexChars);
            cpp.setPasswordExpires(admin, this.PassExpires);
            cpp.setPasswordMinimumLength(admin, this.MinPassLength);
            cpp.setPasswordQuality(admin, this.Quality);

            // The check runs after all settings are written, so it tests against the new rules.
            // enforcePwdChange runs only when the active password falls short, and its outcome
            // does not change the result.
            if (!cpp.isActivePasswordSufficient()) {
                cpp.enforcePwdChange();
            }
        }

        return success;
    }

}
