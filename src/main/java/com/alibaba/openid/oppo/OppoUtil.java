/*
 * Computes a lowercase hex SHA1 fingerprint of an installed package's signing certificate.
 * calcPkgSigSHA1 loads the signatures through the package manager and passes the first one to
 * digestSignature, which hashes the certificate bytes and hex-encodes the digest.
 */
package com.alibaba.openid.oppo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class OppoUtil {

    /**
     * Returns null when the package can't be found, has no signatures, or algorithm is anything
     * other than "SHA1"; for SHA1 only the first signature is digested.
     */
    static String calcPkgSigSHA1(Context context, String pkg, String algorithm) {
        Signature[] signatures = getPackageSignatures(context, pkg);
        if (signatures != null) {
            for (Signature signature : signatures) {
                if ("SHA1".equals(algorithm)) {
                    return digestSignature(signature, "SHA1");
                }
            }
        }
        return null;
    }

    private static Signature[] getPackageSignatures(Context context, String pkg) {
        Signature[] signatures = null;

        try {
            // A package that isn't installed makes this throw; the catch below leaves signatures
            // null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg,
                    PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signatures;
    }

    private static String digestSignature(Signature signature, String algorithm) {
        byte[] sh = signature.toByteArray();
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            if (digest == null) {
                return null;
            }

            byte[] dgt = digest.digest(sh);

            StringBuilder signatureHexString = new StringBuilder();
            for (byte aDgt : dgt) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two,
                // including a leading zero: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1 masks
                // to 255, giving "1ff", then "ff".
                String hexString = Integer.toHexString(0x0100 + (aDgt & 0x00FF)).substring(1);
                signatureHexString.append(hexString);
            }
            result = signatureHexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

}
