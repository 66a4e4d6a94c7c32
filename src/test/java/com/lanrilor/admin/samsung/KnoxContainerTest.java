/*
 * Tests the Knox binder against the EnterpriseKnoxManager, firewall, smart card and SEAndroid
 * policy objects. Each test gets the binder from knox(), creates "c1" where it needs a container,
 * then reads the policy fields directly to see what a call stored. In these tests, a call naming a
 * container that was never created or was removed returns false, -1 or null and does not throw.
 * The firewall test also shows that changes refused for lack of permission are queued, kept
 * through a restart and replayed in one go.
 */
package com.lanrilor.admin.samsung;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.FirewallPolicy;
import android.content.Intent;

import com.lanrilor.admin.samsung.host.SamsungHost;
import com.lanrilor.admin.samsung.knox.command.ContainerSetupReceiver;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.seandroid.SEAndroidPolicy;
import com.sec.enterprise.knox.smartcard.policy.SmartCardBrowserPolicy;
import com.sec.enterprise.knox.smartcard.policy.SmartCardEmailPolicy;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Jobs 5 to 9 and 14 to 18: the Knox service, its containers, apps and policies. */
public class KnoxContainerTest extends SamsungTestBase
{
    /**
     * The package installed from this file is read back as com.lanrilor.admin.samsung.
     */
    static final String APP_APK = "target/app.ap_";

    private static EnterpriseContainerManager container()
    {
        return EnterpriseKnoxManager.getInstance().containers.values().iterator().next();
    }

    @Test
    public void knoxServiceAnswersOnlyOnAKnoxDevice() throws Exception
    {
        // No Knox device has been set up yet, so binding returns null.
        assertNull(SamsungHost.bindKnoxService());
        ISamsungKnoxService knox = knox();
        assertEquals(2, knox.getApiVersion());
        // The knoxified value given back is the manager's knoxifiedState field.
        assertEquals(EnterpriseKnoxManager.getInstance().knoxifiedState, knox.getDeviceKnoxified());
        assertFalse(knox.isDeviceAdministrator());
        SamsungHost.acceptDeviceAdmin(app);
        assertTrue(knox.isDeviceAdministrator());
        // The method name is trimmed before lookup, so " addSSOPolicy " is found. An unknown name
        // returns false, and so does a name of only spaces.
        assertTrue(knox.isMethodAvailable(" addSSOPolicy "));
        assertFalse(knox.isMethodAvailable("formatDevice"));
        assertFalse(knox.isMethodAvailable(" "));
    }

    @Test
    public void containerLifecycle() throws Exception
    {
        ISamsungKnoxService knox = knox();
        // Before "c1" exists, lock returns false and the status is -1.
        assertFalse(knox.lock("c1"));
        assertEquals(-1, knox.getStatus("c1"));
        assertTrue(knox.createContainer("c1"));
        assertTrue(knox.createContainer("c2"));
        assertEquals(2, EnterpriseKnoxManager.getInstance().containers.size());
        // A newly created container starts in the active status.
        assertEquals(EnterpriseContainerManager.STATUS_ACTIVE, knox.getStatus("c1"));
        assertTrue(knox.lock("c1"));
        assertTrue(knox.isContainerLocked("c1"));
        assertTrue(knox.unlock("c1"));
        assertFalse(knox.isContainerLocked("c1"));
        // changePassword only sets passwordChangeRequested on the container.
        assertTrue(knox.changePassword("c1"));
        assertTrue(container().passwordChangeRequested);
        assertTrue(knox.resetPassword("c1"));

        // After removal the status is -1 and a second removal returns false. clearAllContainers
        // empties the manager's map, so "c2" is gone as well.
        assertTrue(knox.removeContainer("c1"));
        assertEquals(-1, knox.getStatus("c1"));
        assertFalse(knox.removeContainer("c1"));
        knox.clearAllContainers();
        assertTrue(EnterpriseKnoxManager.getInstance().containers.isEmpty());
        assertEquals(-1, knox.getStatus("c2"));
    }

    @Test
    public void containerApps() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        assertTrue(knox.installPackage(APP_APK, "c1"));
        String[] installed = { "com.lanrilor.admin.samsung" };
        assertArrayEquals(installed, knox.getPackages("c1"));
        assertArrayEquals(installed, knox.getContainerPackages("c1"));
        // Disabling and enabling an app adds it to and removes it from the container's
        // disabledPackages set.
        assertTrue(knox.setDisableApplication("c1", installed[0]));
        assertTrue(container().containerApplicationPolicy.disabledPackages.contains(installed[0]));
        assertTrue(knox.setEnableApplication("c1", installed[0]));
        assertFalse(container().containerApplicationPolicy.disabledPackages.contains(installed[0]));
        assertTrue(knox.uninstallContainerApp("c1", installed[0]));
        assertEquals(0, knox.getPackages("c1").length);

        // Installing from a file that does not exist leaves the list empty. The call's result is
        // not checked.
        knox.installPackage("target/no-such.apk", "c1");
        assertEquals(0, knox.getPackages("c1").length);
        knox.installPackage(APP_APK, "c1");
        // uninstallPackage takes the package first and the container second, the reverse of
        // uninstallContainerApp.
        assertTrue(knox.uninstallPackage(installed[0], "c1"));
        assertEquals(0, knox.getPackages("c1").length);
        // An unknown container gives null, not an empty array.
        assertNull(knox.getPackages("unknown"));
    }

    @Test
    public void browserPolicyIsSetReadBackAndRemoved() throws Exception
    {
        ISamsungKnoxService knox = knox();
        // Setting a browser policy on a container that does not exist yet returns false.
        assertFalse(knox.setBrowserPolicy("c1", false, false, true, false, false));
        knox.createContainer("c1");
        // Only the third flag is true, and it is read back as the fraud warning setting, while the
        // others read back false.
        assertTrue(knox.setBrowserPolicy("c1", false, false, true, false, false));
        assertFalse(knox.getAutoFillSetting("c1"));
        assertFalse(knox.getCookiesSetting("c1"));
        assertTrue(knox.getForceFraudWarningSetting("c1"));
        assertFalse(knox.getJavaScriptSetting("c1"));
        assertFalse(knox.getPopupsSetting("c1"));
        // After removal the settings fall back to these values: autofill, cookies, JavaScript and
        // popups are on, and the fraud warning is off.
        assertTrue(knox.removeBrowserPolicy("c1"));
        assertTrue(knox.getAutoFillSetting("c1") && knox.getCookiesSetting("c1") && knox.getJavaScriptSetting("c1")
                && knox.getPopupsSetting("c1"));
        assertFalse(knox.getForceFraudWarningSetting("c1"));
    }

    @Test
    public void passwordPolicyIsSetReadBackAndRemoved() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        List<String> forbidden = Arrays.asList("password");
        // These checks read the arguments back as follows: 3 character occurrences, 5 failed
        // attempts, 4 character sequence, 6 numeric sequence, 1 character change, 10 change
        // timeout, 15 lock delay, the forbidden list, visibility and 8 minimum length. The values
        // 2, 30, 4 and 65536 are not read back here.
        assertTrue(knox.setPasswordPolicy("c1", 3, 5, 4, 6, 2, 1, 10, 30, 15, 4, forbidden, true, 65536, 8));
        assertEquals(3, knox.getMaximumCharacterOccurrences("c1"));
        assertEquals(5, knox.getMaximumFailedPasswordsForDeviceDisable("c1"));
        assertEquals(4, knox.getMaximumCharacterSequenceLength("c1"));
        assertEquals(6, knox.getMaximumNumericSequenceLength("c1"));
        assertEquals(1, knox.getMinimumCharacterChangeLength("c1"));
        // The lock delay is given in minutes and reported in seconds, so 15 comes back as 900.
        // After removal the default of 600 minutes reads 36000.
        assertEquals(15 * 60, knox.getPasswordLockDelay("c1"));
        assertEquals(10, container().passwordPolicy.passwordChangeTimeout);
        assertEquals(forbidden, knox.getForbiddenStrings("c1"));
        assertTrue(knox.getPasswordVisibility("c1"));
        assertEquals(8, container().passwordPolicy.passwordMinimumLength);
        // No password meets the new rules, so a change is enforced.
        assertTrue(container().passwordPolicy.passwordChangeEnforced);

        assertTrue(knox.removePasswordPolicy("c1"));
        assertEquals(600 * 60, knox.getPasswordLockDelay("c1"));
        assertTrue(knox.getForbiddenStrings("c1").isEmpty());
        assertFalse(knox.getPasswordVisibility("c1"));
        // An unknown container returns -1.
        assertEquals(-1, knox.getMaximumCharacterOccurrences("unknown"));
    }

    @Test
    public void containerRestrictions() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        // Each setter returns true and writes its own field. Account addition is stored in the
        // email policy, and contact sharing is stored on the container itself.
        assertTrue(knox.allowAccountAddition("c1", false));
        assertTrue(knox.allowShareList("c1", false));
        assertTrue(knox.setUseSecureKeypad("c1", true));
        assertTrue(knox.setCameraState("c1", false));
        assertTrue(knox.allowContactInfoToNonKnox("c1", true));
        EnterpriseContainerManager c = container();
        assertFalse(c.emailPolicy.accountAdditionAllowed);
        assertFalse(c.containerRestrictionPolicy.shareListAllowed);
        assertTrue(c.containerRestrictionPolicy.secureKeypadEnabled);
        assertFalse(c.containerRestrictionPolicy.cameraEnabled);
        assertTrue(c.contactInfoToNonKnoxAllowed);
    }

    @Test
    public void firewallRulesAndUrlFilter() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        List<String> rules = Arrays.asList("10.1.1.1:80", "10.1.1.2:443");
        // Allow rules go into the device-wide firewall policy. Deny, reroute and
        // redirect-exception rules go into the container's firewall. iptables ends up enabled in
        // both.
        assertTrue(knox.addIptablesAllowRules("c1", rules));
        assertTrue(knox.addIptablesDenyRules("c1", rules));
        assertTrue(knox.addIptablesRerouteRules("c1", rules));
        assertTrue(knox.addIptablesRedirectExceptionsRules("c1", rules));
        assertTrue(knox.setURLFilterList("c1", Arrays.asList("*.example.com")));
        FirewallPolicy device = new EnterpriseDeviceManager(app).getFirewallPolicy();
        FirewallPolicy inContainer = container().containerFirewallPolicy;
        assertEquals(rules, device.allowRules);
        assertTrue(device.iptablesEnabled && inContainer.iptablesEnabled);
        assertEquals(rules, inContainer.denyRules);
        assertEquals(rules, inContainer.rerouteRules);
        assertEquals(rules, inContainer.redirectExceptionRules);
        assertEquals(Arrays.asList("*.example.com"), inContainer.urlFilterList);

        // Removing the first rule from each list leaves only the second.
        List<String> first = Arrays.asList(rules.get(0));
        assertTrue(knox.removeIptablesAllowRules("c1", first));
        assertTrue(knox.removeIptablesDenyRules("c1", first));
        assertTrue(knox.removeIptablesRerouteRules("c1", first));
        assertTrue(knox.removeIptablesRedirectExceptionsRules("c1", first));
        List<String> rest = Arrays.asList(rules.get(1));
        assertEquals(rest, device.allowRules);
        assertEquals(rest, inContainer.denyRules);
        assertEquals(rest, inContainer.rerouteRules);
        assertEquals(rest, inContainer.redirectExceptionRules);

        // Without the firewall permission the changes fail and stay queued, through a restart,
        // until the permission is given.
        device.permissionDenied = inContainer.permissionDenied = true;
        // While permission is denied, every add and remove fails and the allow list stays as it
        // was.
        knox.addIptablesAllowRules("c1", first);
        knox.addIptablesDenyRules("c1", first);
        knox.addIptablesRerouteRules("c1", first);
        knox.addIptablesRedirectExceptionsRules("c1", first);
        knox.removeIptablesAllowRules("c1", rest);
        knox.removeIptablesDenyRules("c1", rest);
        knox.removeIptablesRerouteRules("c1", rest);
        knox.removeIptablesRedirectExceptionsRules("c1", rest);
        assertEquals(rest, device.allowRules);
        restart();
        knox = knox();
        // Permission is given back after the restart and before the next call. Any call that
        // succeeds, here setURLFilterList, then replays the queued changes. Starting from [rest],
        // adding first and removing rest leaves exactly [first] in all four lists.
        device.permissionDenied = inContainer.permissionDenied = false;
        assertTrue(knox.setURLFilterList("c1", Arrays.asList("*.example.com")));
        for (List<String> applied : Arrays.asList(device.allowRules, inContainer.denyRules, inContainer.rerouteRules,
                inContainer.redirectExceptionRules))
        {
            assertEquals(first, applied);
        }
    }

    @Test
    public void smartCardAndSEAndroidPolicies() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        // The browser flag is stored on the SmartCardBrowserPolicy object. The email flag is
        // stored for each address in the credentialsRequired map of SmartCardEmailPolicy.
        assertTrue(knox.enableSmartCardBrowserAuth("c1", true));
        assertTrue(SmartCardBrowserPolicy.getInstance(app).authenticationEnabled);
        assertTrue(knox.enableSmartCardEmailAuth("c1", "ann@example.com", true));
        assertEquals(Boolean.TRUE, SmartCardEmailPolicy.getInstance(app).credentialsRequired.get("ann@example.com"));

        byte[] blob = { 1, 2, 3 };
        // Each SEAndroid setter stores the same byte array in its own field of SEAndroidPolicy.
        assertTrue(knox.setMacPermission("c1", blob));
        assertTrue(knox.setFileContexts("c1", blob));
        assertTrue(knox.setPropertyContexts("c1", blob));
        assertTrue(knox.setSELinuxPolicy("c1", blob));
        assertTrue(knox.setSEAppContexts("c1", blob));
        SEAndroidPolicy se = SEAndroidPolicy.getInstance(app);
        assertArrayEquals(blob, se.macPermission);
        assertArrayEquals(blob, se.fileContexts);
        assertArrayEquals(blob, se.propertyContexts);
        assertArrayEquals(blob, se.seLinuxPolicy);
        assertArrayEquals(blob, se.seAppContexts);
        // Revoking clears both the SELinux policy and the MAC permission. The other three fields
        // are not checked.
        assertTrue(knox.revokeSELinuxPolicy("c1"));
        assertNull(se.seLinuxPolicy);
        assertNull(se.macPermission);
    }

    @Test
    public void containerSetupIsRelayed()
    {
        // The container setup success broadcast is passed on to another broadcast, whose action
        // broadcastActions reports after it has been handled.
        app.sendBroadcast(new Intent("enterprise.container.setup.success"));
        assertTrue(broadcastActions().contains(ContainerSetupReceiver.CONTAINER_SETUP_RECEIVER));
    }
}
