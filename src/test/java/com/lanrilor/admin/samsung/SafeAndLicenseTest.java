/*
 * Tests three things: the SAFE binder (ISamsungService), licence activation and the caller check
 * on both binders. safe() installs the Samsung device and then binds. Accounts added through the
 * SAFE binder go into the device-wide EnterpriseDeviceManager policies, not into a container. As
 * in the container tests, an add made while addition is off stays pending until a result
 * broadcast, even across a restart. The last test sends raw transactions from a foreign uid: a
 * signer that is not listed is refused, and one whose certificate is in AppPermissionUtility's
 * list is served.
 */
package com.lanrilor.admin.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.lanrilor.admin.samsung.host.SamsungHost;
import com.lanrilor.admin.samsung.safe.SafeManager;
import com.lanrilor.admin.util.AppPermissionUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.lang.reflect.Field;

/** Jobs 4, 19 and 20: licences, SAFE accounts and the binders' caller check. */
public class SafeAndLicenseTest extends SamsungTestBase
{
    static final String ADDRESS = "ann@example.com";
    static final String OTHER = "bea@example.com";
    static final String HOST = "imap.example.com";

    /**
     * The device is installed before binding, because bindSamsungService returns null without it,
     * as the first SAFE test checks.
     */
    private ISamsungService safe()
    {
        SamsungHost.installSamsungDevice(app);
        return ISamsungService.Stub.asInterface(SamsungHost.bindSamsungService());
    }

    private static boolean addEmail(ISamsungService safe, String address, String login) throws Exception
    {
        // SafeManager.SAFE_IDENTIFIER is passed where the Knox calls pass a container name, and it
        // sends the account to the device-wide policies.
        return safe.addNewEmailAccount(SafeManager.SAFE_IDENTIFIER, address, "imap", HOST, 993, login, "secret", "smtp",
                "smtp.example.com", 465, "ann", "secret", "Work", 15, "Ann", true, false, "--Ann", null, true, false, null,
                true, false, true, true, false, false, false, false);
    }

    @Test
    public void licenceServerRefusesBothLicences() throws Exception
    {
        // Both stored success flags start as true. The false statuses below therefore show that
        // the refused activations overwrite them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("success", true)
                .putBoolean("knox_success", true).commit();
        ISamsungKnoxService knox = knox();
        knox.activateEnterpriseLicense("KEY-1");
        knox.activateKnoxEnterpriseLicense("KEY-2");
        // broadcastActions returns the actions that were handled, and both licence update actions
        // must be among them.
        assertTrue(broadcastActions().containsAll(java.util.Arrays.asList("com.lanrilor.enterprise.LICENSE_UPDATE",
                "com.lanrilor.enterprise.KNOX_LICENSE_UPDATE")));
        assertFalse(knox.getLicenseStatus());
        assertFalse(knox.getKnoxLicenseStatus());
    }

    @Test
    public void safeEmailAndExchangeAccounts() throws Exception
    {
        assertNull(SamsungHost.bindSamsungService());
        ISamsungService safe = safe();
        // The SAFE binder reports API version 5, while the Knox binder reports 2.
        assertEquals(5, safe.getApiVersion());
        assertTrue(addEmail(safe, ADDRESS, "ann"));
        long id = safe.getEmailAccountId(SafeManager.SAFE_IDENTIFIER, ADDRESS, HOST, "imap");
        EmailAccountPolicy device = new EnterpriseDeviceManager(app).getEmailAccountPolicy();
        assertEquals("Work", device.accounts.get(id).accountName);
        assertTrue(safe.deleteEmailAccount(SafeManager.SAFE_IDENTIFIER, ADDRESS, HOST, "imap"));
        assertEquals(-1, safe.getEmailAccountId(SafeManager.SAFE_IDENTIFIER, ADDRESS, HOST, "imap"));

        assertTrue(safe.addLegacyExchangeAccountPolicy(SafeManager.SAFE_IDENTIFIER, "Old", "cy@example.com", "cy", "CORP",
                7, 15, false, "Cy", "12.1", "", false, false, "eas.example.com", true, false, false, "pw", null));
        assertTrue(safe.addFullExchangeAccountPolicy(SafeManager.SAFE_IDENTIFIER, "Work", "bob@example.com", "bob", "CORP",
                7, 15, true, "Bob", "14.1", "", false, false, "eas.example.com", true, false, false, "pw", null, 480, 1020,
                62, 5, 60, 120, 0, 0, 0, true, 1, 1, null, null, true, false, null, null));
        // Each of the three Exchange variants adds one account, which gives three in the device
        // policy.
        assertTrue(safe.addSimpleExchangeAccountPolicy(SafeManager.SAFE_IDENTIFIER, "dee@example.com", "dee", "CORP",
                "eas.example.com", "pw"));
        android.app.enterprise.ExchangeAccountPolicy eas = new EnterpriseDeviceManager(app).getExchangeAccountPolicy();
        assertEquals(3, eas.accounts.size());
        assertTrue(eas.accounts.get(eas.getAccountId("CORP", "bob", "eas.example.com")).requireSignedSMIME);
        // SAFE changes are written to safeDeviceProfile.dat in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "safeDeviceProfile.dat").exists());
    }

    @Test
    public void safeEmailResultAppliesThePendingAccountUnlessRemoved() throws Exception
    {
        ISamsungService safe = safe();
        // Turning addition off in the device email policy makes the SAFE add pending.
        new EnterpriseDeviceManager(app).getEmailPolicy().allowAccountAddition(false);
        addEmail(safe, ADDRESS, "ann");
        new EnterpriseDeviceManager(app).getEmailPolicy().allowAccountAddition(true);
        app.sendBroadcast(new Intent("com.lanrilor.enterprise.EMAIL_ACCOUNT_RESULT").putExtra("result", 0));
        broadcastActions();
        assertTrue(safe.getEmailAccountId(SafeManager.SAFE_IDENTIFIER, ADDRESS, HOST, "imap") > 0);

        safe.deleteEmailAccount(SafeManager.SAFE_IDENTIFIER, ADDRESS, HOST, "imap");
        new EnterpriseDeviceManager(app).getEmailPolicy().allowAccountAddition(false);
        // Of two pending accounts, one without a login, the second is removed for good.
        addEmail(safe, ADDRESS, "ann");
        assertTrue(addEmail(safe, OTHER, null));
        // removeEmailPolicy, called with an empty middle argument, removes the pending OTHER
        // account. After the restart, a result 0 that names no address applies only ADDRESS.
        safe.removeEmailPolicy(OTHER, "", HOST);
        restart();
        new EnterpriseDeviceManager(app).getEmailPolicy().allowAccountAddition(true);
        app.sendBroadcast(new Intent("com.lanrilor.enterprise.EMAIL_ACCOUNT_RESULT").putExtra("result", 0));
        broadcastActions();
        assertTrue(safe.getEmailAccountId(SafeManager.SAFE_IDENTIFIER, ADDRESS, HOST, "imap") > 0);
        assertEquals(-1, safe.getEmailAccountId(SafeManager.SAFE_IDENTIFIER, OTHER, HOST, "imap"));
    }

    /** Calls getApiVersion as another process would; a refused call rethrows its SecurityException. */
    private static boolean getApiVersionFrom(IBinder binder, String descriptor, int code) throws Exception
    {
        // The interface token lets the stub accept the call. readException rethrows any exception
        // the stub wrote, such as a SecurityException. The int that follows is the API version,
        // and any value above zero counts as an answer.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        boolean answered = binder.transact(code, data, reply, 0);
        reply.readException();
        return answered && reply.readInt() > 0;
    }

    @Test
    public void bindersServeOnlyListedSigners() throws Exception
    {
        IBinder knox = knox().asBinder();
        IBinder safe = safe().asBinder();
        String knoxName = "com.lanrilor.admin.samsung.ISamsungKnoxService";
        String safeName = "com.lanrilor.admin.samsung.ISamsungService";
        // Called from the test's own uid, the Knox binder answers.
        assertTrue(getApiVersionFrom(knox, knoxName, ISamsungKnoxService.Stub.TRANSACTION_getApiVersion));

        // Installs a package signed with the bytes 1, 2, 3 and maps it to uid 10123. setCallingUid
        // makes the binder see that uid as the caller.
        int agentUid = 10123;
        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.example.agent";
        agent.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
        shadowOf(app.getPackageManager()).installPackage(agent);
        shadowOf(app.getPackageManager()).setPackagesForUid(agentUid, agent.packageName);
        ShadowBinder.setCallingUid(agentUid);
        // The same unlisted signer is tried on both binders. Each must throw SecurityException,
        // and a normal return fails the test.
        for (Object[] call : new Object[][] { { knox, knoxName, ISamsungKnoxService.Stub.TRANSACTION_getApiVersion },
                { safe, safeName, ISamsungService.Stub.TRANSACTION_getApiVersion } })
        {
            try
            {
                getApiVersionFrom((IBinder) call[0], (String) call[1], (Integer) call[2]);
                fail("an unlisted signer was served");
            }
            catch (SecurityException expected)
            {
            }
        }

        // Reads the private certificate list through reflection and takes its second entry.
        // Reinstalling the package with that certificate replaces its signature, after which both
        // binders answer.
        Field listed = AppPermissionUtility.class.getDeclaredField("base64WhiteListPublicKeys");
        listed.setAccessible(true);
        String cert = ((String[]) listed.get(new AppPermissionUtility()))[1];
        agent.signatures = new Signature[] { new Signature(Base64.decode(cert, Base64.DEFAULT)) };
        shadowOf(app.getPackageManager()).installPackage(agent);
        assertTrue(getApiVersionFrom(knox, knoxName, ISamsungKnoxService.Stub.TRANSACTION_getApiVersion));
        assertTrue(getApiVersionFrom(safe, safeName, ISamsungService.Stub.TRANSACTION_getApiVersion));
    }
}
