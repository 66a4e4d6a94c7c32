// Stand-in for the Samsung device's enterprise SDK (not the real SDK): packages installed in a container, read from real APK files.
package com.sec.enterprise.knox;

import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.xmlpull.v1.XmlPullParser;

public class ContainerApplicationPolicy {

    public final List<String> packages = new ArrayList<>();
    public final Set<String> disabledPackages = new HashSet<>();

    /**
     * installFlags is ignored and nothing is installed: only the package name read from the file
     * is recorded, whereas the SDK installs the APK into the container.
     */
    public boolean installPackage(String apkPath, int installFlags, EnterpriseContainerCallback cb) {
        String pkg = readPackageName(apkPath);
        if (pkg == null) {
            if (cb != null) {
                cb.updateStatus(1007, null);
            }
            return false;
        }
        if (!packages.contains(pkg)) {
            packages.add(pkg);
        }
        if (cb != null) {
            cb.updateStatus(1006, new Bundle());
        }
        return true;
    }

    /** The manifest's package name, or null when the file is missing or unreadable. */
    private static String readPackageName(String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        AssetManager assets = null;
        XmlResourceParser parser = null;
        try {
            assets = new AssetManager();
            int cookie = assets.addAssetPath(apkPath);
            if (cookie == 0) {
                return null;
            }
            parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "manifest".equals(parser.getName())) {
                    String pkg = parser.getAttributeValue(null, "package");
                    return (pkg == null || pkg.isEmpty()) ? null : pkg;
                }
            }
            return null;
        } catch (Exception | LinkageError e) {
            return null;
        } finally {
            if (parser != null) {
                parser.close();
            }
            if (assets != null) {
                assets.close();
            }
        }
    }

    public String[] getPackages() {
        return packages.toArray(new String[0]);
    }

    public boolean uninstallPackage(String pkg, EnterpriseContainerCallback cb) {
        boolean removed = packages.remove(pkg);
        disabledPackages.remove(pkg);
        if (cb != null) {
            cb.updateStatus(removed ? 1008 : 1009, null);
        }
        return removed;
    }

    /**
     * Enabling and disabling only mark the name in disabledPackages; no application state on the
     * device changes.
     */
    public boolean setEnableApplication(String pkg) {
        if (!packages.contains(pkg)) {
            return false;
        }
        disabledPackages.remove(pkg);
        return true;
    }

    public boolean setDisableApplication(String pkg) {
        if (!packages.contains(pkg)) {
            return false;
        }
        disabledPackages.add(pkg);
        return true;
    }
}
