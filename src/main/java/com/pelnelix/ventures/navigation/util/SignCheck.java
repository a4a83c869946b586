/*
 * Reads the first signing certificate through the package manager and hashes it with SHA-1 into
 * colon-separated upper-case hex. check compares that with the expected value after trimming and
 * upper-casing it, so case and surrounding spaces there don't matter.
 */
package com.pelnelix.ventures.navigation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Compares the SHA-1 digest of the app's signing certificate (upper-case hex pairs joined by
 * colons) with the one the app was issued with.
 */
public class SignCheck {

    private final Context context;
    private final String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /** The digest of the first signing certificate, or "" when there is none. */
    @SuppressWarnings("deprecation")
    private String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return "";
            // Only the first certificate counts, even when the app has several signers.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) hex.append(':');
                // Formatter renders a negative byte as its unsigned value, so 0x0A gives 0A and -1
                // gives FF; twenty digest bytes make a 59-character string.
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, in the package lookup or the digest, gives the same result as having no
            // certificate.
            return "";
        }
    }

    public boolean check() {
        return realCer != null && realCer.trim().toUpperCase(Locale.ROOT).equals(getCertificateSHA1Fingerprint());
    }
}
