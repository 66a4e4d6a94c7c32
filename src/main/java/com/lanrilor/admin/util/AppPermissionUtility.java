/*
 * Decides whether another app may use this service by comparing the public key in its first
 * signing certificate with the keys of a fixed list of allowed certificates.
 * enforceCallerPermitted takes the uid of the current binder call, asks the package manager for
 * that uid's packages and passes each one to isAppAccessPermitted. That check uses getAppPublicKey
 * and getPublicKey to obtain the keys it compares. In a debuggable build of this app every package
 * is permitted.
 */
package com.lanrilor.admin.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.util.Base64;

import com.lanrilor.admin.samsung.SamsungSvcApp;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

public class AppPermissionUtility {

    // Base64-encoded signing certificates of the apps allowed access.
    String[] base64WhiteListPublicKeys = {
            "MIICUTCCAbqgAwIBAgIES2IHpTANBgkqhkiG9w0BAQUFADBtMRAwDgYDVQQGEwdVbmtub3duMRAwDgYDVQQIEwdVbmtub3duMRAwDgYDVQQHEwdVbmtub3duMREwDwYDVQQKEwhBaXJXYXRjaDEQMA4GA1UECxMHVW5rbm93bjEQMA4GA1UEAxMHVW5rbm93bjAeFw0xMDAxMjgyMTU0NDVaFw0zNzA2MTUyMTU0NDVaMG0xEDAOBgNVBAYTB1Vua25vd24xEDAOBgNVBAgTB1Vua25vd24xEDAOBgNVBAcTB1Vua25vd24xETAPBgNVBAoTCEFpcldhdGNoMRAwDgYDVQQLEwdVbmtub3duMRAwDgYDVQQDEwdVbmtub3duMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCb6dXyXFztqu+0UJrhhQ5JejJokKxntGLeJ/IiTxJzXYMqe13slO8bh5bSvOOCfHTTSakOeaI5E1jBAgs0+5v0s90VGKBkAHk+85/XpfuJarf8q66w7aIAc5FtB12SYONLLdCJXSVooOwmWY8bL16OWFH+RHm/gDf1hwXX4dEMjQIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAFeiL6z869Z8JVJvdNGOLC05GnozgceBbxdL9gAIJvW5jZ/J9wRYQiJijhiXG3mhDluhXkncqaT0IA8gjFyoYRosKL3S6FN6cT+o4XdfwXjWNGzfJ88jiOd12QaUOC8WAhxOMPr5jYYg72f1+a2jcNu9CawhsDWt4HEjSccI7t/M",
            "MIICXzCCAcigAwIBAgIETk17DjANBgkqhkiG9w0BAQUFADB0MQswCQYDVQQGEwJVUzEQMA4GA1UECBMHR2VvcmdpYTEQMA4GA1UEBxMHQXRsYW50YTESMBAGA1UEChMJQWlyLVdhdGNoMRQwEgYDVQQLEwtEZXZlbG9wbWVudDEXMBUGA1UEAxMOTWF0dGhldyBLZWVuZXIwHhcNMTEwODE4MjA1MDIyWhcNMzYwODExMjA1MDIyWjB0MQswCQYDVQQGEwJVUzEQMA4GA1UECBMHR2VvcmdpYTEQMA4GA1UEBxMHQXRsYW50YTESMBAGA1UEChMJQWlyLVdhdGNoMRQwEgYDVQQLEwtEZXZlbG9wbWVudDEXMBUGA1UEAxMOTWF0dGhldyBLZWVuZXIwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAIB5jh+ow3KYVyibOaWBB7u86jod3BXQOhlt6rOYTI6NHExgpAxM+bEu1M+62BIk4NzHfHTEq0BQZ4aW0TBghZskeczB+10QX5mhihkPCHjjPF8W/eiiAafV7t4UvUyrCDl8NubwjKo0WVS4rdPwhkwXVVuB505Mur5Q9sfiyF6xAgMBAAEwDQYJKoZIhvcNAQEFBQADgYEAOir6ryoZmOy/nHevGzGRFuLmTGbTQcmSDuKDb/63P0hlUJE29zfRMgvPTcxL1Yn4HimTrpqqbnkw80ajDVxGAQs/n4zbowgPT8ugAWT1Be/CwGzU6ETZCpZuU91A5PSO8v1J8k3XRq1mDrEwoW5PI1ztOBQA88a+M4n97L3+2bA=",
    };

    /**
     * Returns the bytes of the package's first signature, or null when the lookup or the indexing
     * throws; the failure is logged at debug level.
     */
    public byte[] getAppPublicKey(String packageName, PackageManager pkgManager) {
        byte[] signature = null;
        try {
            signature = pkgManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        } catch (Exception ex) {
            Logger.d("AppPermissionUtility Certificate info extraction issue " + ex.toString(), ex);
        }
        return signature;
    }

    /**
     * The listed certificates are decoded and parsed again on every call. A list entry that fails
     * to parse is skipped, but if the app's own certificate cannot be parsed the loop stops and
     * access is refused.
     */
    public boolean isAppAccessPermitted(String packageName, PackageManager pkgManager) {
        boolean isDebug = (0 != (SamsungSvcApp.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!isDebug) {
            byte[] pkAppByte = getAppPublicKey(packageName, pkgManager);
            if (pkAppByte != null) {
                for (String strKey : base64WhiteListPublicKeys) {
                    PublicKey baseKey = getPublicKey(Base64.decode(strKey, Base64.DEFAULT));
                    if (baseKey != null) {
                        PublicKey appKey = getPublicKey(pkAppByte);
                        if (appKey == null) {
                            break;
                        }
                        // Only the encoded public keys are compared, so an app passes when its key
                        // equals a listed key even if other certificate fields differ.
                        if (Arrays.equals(baseKey.getEncoded(), appKey.getEncoded())) {
                            return true;
                        }
                    }
                }
            }
            Logger.d("AppPermissionUtility appKey does not match");
            Logger.e("unauthorized access");
            return false;
        }
        return true;
    }

    /**
     * Checks the app behind the current binder call: a call from this app is served, a call from
     * another app only when one of the packages of its uid is permitted; else SecurityException.
     */
    public void enforceCallerPermitted(PackageManager pkgManager) {
        // Calls from this app's own uid pass without any signature check.
        int uid = Binder.getCallingUid();
        if (uid == Process.myUid()) {
            return;
        }
        // Several packages can share one uid, and a single permitted package is enough; a null
        // list falls through to the exception.
        String[] packages = pkgManager.getPackagesForUid(uid);
        if (packages != null) {
            for (String packageName : packages) {
                if (isAppAccessPermitted(packageName, pkgManager)) {
                    return;
                }
            }
        }
        Logger.e("refused a binder call from uid " + uid);
        throw new SecurityException("Caller is not permitted");
    }

    /**
     * Parses the bytes as an X.509 certificate and returns its public key, or null if parsing
     * fails, so callers must check for null.
     */
    private PublicKey getPublicKey(byte[] pkBytes) {
        PublicKey publicKey = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Certificate cert = cf.generateCertificate(new ByteArrayInputStream(pkBytes));
            publicKey = cert.getPublicKey();
        } catch (Exception ex) {
            Logger.d("AppPermissionUtility Certificate converting public key issue " + ex.toString(), ex);
        }
        return publicKey;
    }
}
