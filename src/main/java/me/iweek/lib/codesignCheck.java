package me.iweek.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * Code-signature check (数字签名检测): compares the SHA-1 digest of the certificate the app is signed
 * with against the digest the code expects. The start (Launcher) and CardNewActivity's outside starts
 * run check(Context); MainActivity later reads the result with check() and shows CodesignDialog when
 * it failed.
 */
public class codesignCheck {
    // The expected certificate digest is not in the sources, so no certificate matches it and the
    // check fails closed.
    private static final String EXPECTED_CERT_SHA1 = null;

    // false until check(Context) has run and passed
    private static boolean passed = false;

    public static boolean check(Context context) {
        passed = false;
        for (Signature signature : signingCertificates(context)) {
            String digest = sha1(signature.toByteArray());
            if (EXPECTED_CERT_SHA1 != null && EXPECTED_CERT_SHA1.equalsIgnoreCase(digest)) {
                passed = true;
            }
        }
        return passed;
    }

    public static boolean check() {
        return passed;
    }

    private static Signature[] signingCertificates(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null && info.signingInfo.getApkContentsSigners() != null) {
                    return info.signingInfo.getApkContentsSigners();
                }
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (info.signatures != null) {
                    return info.signatures;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Signature[0];
    }

    private static String sha1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
