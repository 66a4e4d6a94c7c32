/*
 * Tests the Knox binder's account calls inside a container: IMAP email, Exchange, VPN and SSO
 * profiles. After each call the test reads the result from the container that
 * EnterpriseKnoxManager holds. Each test first creates container "c1", and container() returns
 * that one. To make an add pending, several tests turn account addition off, then send a result
 * broadcast and call broadcastActions before asserting. The mid-test restart() calls show that
 * pending work, drops and SSO profiles are kept across a restart of the app.
 */
package com.lanrilor.admin.samsung;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.content.Intent;
import android.util.Base64;

import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.EnterprisePremiumVpnConnection;
import com.sec.enterprise.knox.EnterpriseSSOPolicy;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Jobs 10 to 13: email, Exchange, VPN and SSO in a container, with the result receivers. */
public class ContainerAccountsTest extends SamsungTestBase
{
    /**
     * The lookup and delete calls match an email account on address, receive host and protocol
     * together, so these constants must match the values addEmail sends.
     */
    static final String ADDRESS = "ann@example.com";
    static final String OTHER = "bea@example.com";
    static final String IMAP_HOST = "imap.example.com";

    /**
     * Returns the first container held by the Knox manager. Every test creates only "c1", so that
     * is the one returned. If no container was created, next() throws NoSuchElementException.
     */
    private static EnterpriseContainerManager container()
    {
        return EnterpriseKnoxManager.getInstance().containers.values().iterator().next();
    }

    /**
     * Adds an IMAP account to "c1" with fixed settings, and only the address and receive login
     * change between calls. The first test reads back several of these values: the name "Work",
     * the sender "Ann", the default flag and forwarding turned off.
     */
    private static boolean addEmail(ISamsungKnoxService knox, String address, String login) throws Exception
    {
        return knox.addNewEmailAccount("c1", address, "imap", IMAP_HOST, 993, login, "secret", "smtp", "smtp.example.com",
                465, "ann", "secret", "Work", 15, "Ann", true, false, "--Ann", null, true, false, null, true, false,
                false, true, false, false, false, true);
    }

    /**
     * The extras carry everything a receiver needs to match a pending account: the result code,
     * the address, the protocol and the receive host. broadcastActions() is called so the
     * broadcast is handled before the caller asserts.
     */
    private void emailResult(int result, String address)
    {
        app.sendBroadcast(new Intent("com.lanrilor.enterprise.EMAIL_ACCOUNT_RESULT").putExtra("result", result)
                .putExtra("email_id", address).putExtra("protocol", "imap").putExtra("receive_host", IMAP_HOST));
        broadcastActions();
    }

    @Test
    public void emailAccountIsAddedFoundAndDeleted() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        assertTrue(addEmail(knox, ADDRESS, "ann"));
        // A stored account has an id above zero, while a lookup that finds nothing returns -1, as
        // after the delete below.
        long id = knox.getEmailAccountId("c1", ADDRESS, IMAP_HOST, "imap");
        assertTrue(id > 0);
        EmailAccountPolicy.Account account = container().emailAccountPolicy.accounts.get(id);
        assertEquals("Work", account.accountName);
        assertEquals("Ann", account.senderName);
        assertTrue(account.isDefault);
        // Forwarding is stored per address in the container's email policy, not on the account
        // record.
        assertEquals(Boolean.FALSE, container().emailPolicy.emailForwardingAllowed.get(ADDRESS));
        assertTrue(knox.deleteEmailAccount("c1", ADDRESS, IMAP_HOST, "imap"));
        assertEquals(-1, knox.getEmailAccountId("c1", ADDRESS, IMAP_HOST, "imap"));
        // Deleting the same account a second time returns false, so the result tells whether
        // anything was removed.
        assertFalse(knox.deleteEmailAccount("c1", ADDRESS, IMAP_HOST, "imap"));
    }

    @Test
    public void emailResultAppliesOrDropsThePendingAccount() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        // With account addition off, the add is held as pending and not stored. That is why no id
        // is found until the result broadcast arrives.
        knox.allowAccountAddition("c1", false);
        addEmail(knox, ADDRESS, "ann");
        knox.allowAccountAddition("c1", true);
        assertEquals(-1, knox.getEmailAccountId("c1", ADDRESS, IMAP_HOST, "imap"));
        emailResult(0, ADDRESS);
        assertTrue(knox.getEmailAccountId("c1", ADDRESS, IMAP_HOST, "imap") > 0);

        knox.deleteEmailAccount("c1", ADDRESS, IMAP_HOST, "imap");
        knox.allowAccountAddition("c1", false);
        addEmail(knox, ADDRESS, "ann");
        // Result 3 is sent while addition is still off, and it drops the pending account. The
        // later result 0 then has nothing to apply, so the id stays -1.
        emailResult(3, ADDRESS);
        knox.allowAccountAddition("c1", true);
        emailResult(0, ADDRESS);
        assertEquals(-1, knox.getEmailAccountId("c1", ADDRESS, IMAP_HOST, "imap"));

        // Of two pending accounts, one without a login, the second is dropped for good.
        knox.allowAccountAddition("c1", false);
        // The second add has a null login and is still accepted. Result 3 for that address drops
        // only that one. After the restart, result 0 applies ADDRESS while OTHER stays missing,
        // which shows the drop was saved.
        addEmail(knox, ADDRESS, "ann");
        assertTrue(addEmail(knox, OTHER, null));
        emailResult(3, OTHER);
        restart();
        knox = knox();
        knox.allowAccountAddition("c1", true);
        emailResult(0, ADDRESS);
        assertTrue(knox.getEmailAccountId("c1", ADDRESS, IMAP_HOST, "imap") > 0);
        assertEquals(-1, knox.getEmailAccountId("c1", OTHER, IMAP_HOST, "imap"));
    }

    @Test
    public void exchangeAccountsAreAddedListedAndDeleted() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        // The full variant also carries the sync schedule values. The 5 among them is read back as
        // peakSyncSchedule, and its HTML flag is stored in the container's email policy under the
        // address.
        assertTrue(knox.addFullExchangeAccountPolicy("c1", "Work", "bob@example.com", "bob", "CORP", 7, 15, true, "Bob",
                "14.1", "--Bob", false, false, "eas.example.com", true, false, false, "pw", null, 480, 1020, 62, 5, 60,
                120, 0, 0, 0, true, 1, 1, null, null, false, true));
        assertTrue(knox.addLegacyExchangeAccountPolicy("c1", "Old", "cy@example.com", "cy", "CORP", 7, 15, false, "Cy",
                "12.1", "", false, false, "eas.example.com", true, false, false, "pw", null));
        // The map's values are the account addresses, and both the full and the legacy account are
        // listed. An unknown container gives an empty map, not null.
        Map<?, ?> accounts = knox.getAllExchangeAccount("c1");
        assertEquals(2, accounts.size());
        assertTrue(accounts.values().contains("bob@example.com"));
        ExchangeAccountPolicy eas = container().exchangeAccountPolicy;
        // Accounts in the Exchange policy are found by domain, user and server, in that order.
        ExchangeAccountPolicy.Account bob = eas.accounts.get(eas.getAccountId("CORP", "bob", "eas.example.com"));
        assertEquals(5, bob.peakSyncSchedule);
        assertEquals(Boolean.TRUE, container().emailPolicy.htmlEmailAllowed.get("bob@example.com"));

        assertTrue(knox.deleteExchangeAccount("c1", "CORP", "bob", "eas.example.com"));
        assertEquals(1, knox.getAllExchangeAccount("c1").size());
        assertTrue(knox.getAllExchangeAccount("unknown").isEmpty());
    }

    @Test
    public void exchangeResultAppliesThePendingAccountOnlyOnSuccess() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        knox.allowAccountAddition("c1", false);
        knox.addLegacyExchangeAccountPolicy("c1", "Old", "cy@example.com", "cy", "CORP", 7, 15, false, "Cy", "12.1", "",
                false, false, "eas.example.com", true, false, false, "pw", null);
        knox.allowAccountAddition("c1", true);
        // Each broadcast is sent as a copy made with new Intent(result), so each one carries only
        // its own result extra.
        Intent result = new Intent("com.lanrilor.enterprise.EXCHANGE_ACCOUNT_RESULT");
        // Result 2 does not apply the account and does not drop it either, because the later
        // result 0 still applies it.
        app.sendBroadcast(new Intent(result).putExtra("result", 2));
        broadcastActions();
        assertTrue(knox.getAllExchangeAccount("c1").isEmpty());
        app.sendBroadcast(new Intent(result).putExtra("result", 0));
        broadcastActions();
        assertEquals(1, knox.getAllExchangeAccount("c1").size());
    }

    @Test
    public void vpnProfilesAreBoundToTheContainerOrItsAppsAndRemoved() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        // The certificate goes in as base64, and the stored connection holds the decoded bytes 9,
        // 8, 7.
        String cert = Base64.encodeToString(new byte[] { 9, 8, 7 }, Base64.DEFAULT);
        // This profile has no package list, so it is bound to the container as a whole. The next
        // one passes "com.a;com.b", and that list is split on semicolons into a profile for each
        // package.
        assertTrue(knox.addVPNProfile("c1", "corp", 1, false, null, true, Arrays.asList("10.0.0.0/8"), "grp", 1, 2, true,
                false, true, 2, 0, "pw", true, "psk", 1, 0, "user", "vpn.example.com", "ipsec", false, null, cert, "cpw",
                null));
        assertTrue(knox.addVPNProfileV1("c1", "apps", 1, false, null, true, null, "grp", 1, 2, true, false, false, 2, 0,
                "pw", true, "psk", 0, 0, "user", "vpn2.example.com", "ipsec", false, "com.a;com.b", null, null, cert, "cpw"));
        assertEquals(Arrays.asList("corp"), container().containerVpnPolicy.containerProfiles);
        assertEquals(Arrays.asList("apps"), container().containerVpnPolicy.appProfiles.get("com.b"));
        // The connection is read from the enterprise VPN policy under "key_vpn" and the profile
        // name. Host, MOBIKE, split tunnel type 1, routes and certificate all come from the
        // arguments above.
        EnterprisePremiumVpnConnection corp = EnterpriseKnoxManager.getInstance().getEnterpriseVpnPolicy()
                .getEnterprisePremiumVpnConnection("key_vpn", "corp");
        assertEquals("vpn.example.com", corp.host);
        assertTrue(corp.mobikeEnabled);
        assertEquals(1, corp.splitTunnelType);
        assertEquals(Arrays.asList("10.0.0.0/8"), corp.forwardRoutes);
        assertArrayEquals(new byte[] { 9, 8, 7 }, corp.userCertificate);

        assertTrue(knox.removeVPNProfile("c1", "corp"));
        assertTrue(container().containerVpnPolicy.containerProfiles.isEmpty());
        // Removing a profile that is already gone returns false.
        assertFalse(knox.removeVPNProfile("c1", "corp"));
    }

    @Test
    public void ssoProfileWaitsForTheSsoServiceAndSurvivesARestart() throws Exception
    {
        ISamsungKnoxService knox = knox();
        knox.createContainer("c1");
        // The add succeeds but nothing is enrolled yet, because the SSO command waits in a queue
        // for the SSO service.
        assertTrue(knox.addSSOPolicy("c1", "sso", "Acme", "logo", "cust1", Arrays.asList("com.a")));
        EnterpriseSSOPolicy sso = container().enterpriseSSOPolicy;
        assertTrue(sso.enrollments.isEmpty());

        // The app restarts: the container profile and its queued SSO command come back from the file.
        restart();
        knox = knox();
        // Installing the package still does not enroll anything. The queued command runs only when
        // the SSO_SERVICE_RESULT broadcast has been handled. It then sets the customer id and the
        // allowed app and counts one reauthentication.
        knox.installPackage("target/sso.apk", "c1");
        assertTrue(sso.enrollments.isEmpty());
        app.sendBroadcast(new Intent("com.lanrilor.enterprise.SSO_SERVICE_RESULT"));
        broadcastActions();
        assertEquals("cust1", knox.getSSOConsumerId("c1", "sso"));
        assertTrue(knox.getAppAllowedState("c1", "sso", "com.a"));
        assertEquals(1, sso.reauthentications);

        // The SSO calls return 0 on success. A whitelist call whose customer id does not match the
        // enrolled one ("other") returns a non-zero code.
        assertEquals(0, knox.setSSOWhitelist("c1", "sso", "cust1", Arrays.asList("com.b")));
        assertTrue(knox.getAppAllowedState("c1", "sso", "com.b"));
        assertNotEquals(0, knox.setSSOWhitelist("c1", "sso", "other", Arrays.asList("com.c")));
        assertEquals(0, knox.deleteSSOWhitelist("c1", "sso", "cust1", Collections.singletonList("com.b")));
        assertFalse(knox.getAppAllowedState("c1", "sso", "com.b"));
        assertEquals(0, knox.setCustomerInfo("c1", "sso", "Acme Ltd", "logo2"));
        assertEquals(0, knox.setSSOCustomerId("c1", "sso", "cust2"));
        assertEquals("cust2", knox.getSSOConsumerId("c1", "sso"));
        assertEquals(0, knox.forceReauthenticate("c1", "sso"));
        // The device id given back is the SSO policy's deviceId field.
        assertEquals(sso.deviceId, knox.getDeviceId("c1"));
        // Once unenrolled, forceReauthenticate fails. A container that was never created returns
        // -1.
        assertEquals(0, knox.unenroll("c1", "sso"));
        assertNotEquals(0, knox.forceReauthenticate("c1", "sso"));
        assertEquals(-1, knox.forceReauthenticate("unknown", "sso"));
    }
}
