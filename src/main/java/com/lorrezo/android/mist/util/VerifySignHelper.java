/*
 * Decides whether an entry inside an APK is signed with accepted certificates. verifyApk first
 * compares the entry's certificates with the internal set from LocalSignProvider; if that set is
 * absent or differs, it compares them with the running app's own package signatures.
 * loadCertificates opens the archive and uses getEntryCertificates to read the entry so its
 * certificates become available, and signaturesMatch compares the two signature arrays as sets.
 * Failure reasons are reported to the configured monitor.
 */
package com.lorrezo.android.mist.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lorrezo.android.mist.api.MistCore;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class VerifySignHelper {

    /**
     * 验证apk签名,是否跟当前app的签名是同一个
     *
     * @param context
     * @param apkPath
     * @param entry
     * @return
     */
    public static boolean verifyApk(Context context, String apkPath, String entry){
        // In debug mode every APK is accepted without being read.
        if(MistCore.getInstance().isDebug()){
            KbdLog.d("debug模式，忽略签名校验");
            return true;
        }
        //验证资源文件, begin
        Certificate[] iCerts = null;
        Certificate[] verifyCerts = null;
        //优先做内置文件的验证
        iCerts = LocalSignProvider.getInstance(context).getInternalCerts();
        if (iCerts != null){
            verifyCerts = loadCertificates(apkPath, entry);
            // When internal certificates exist, an entry with no certificates fails here without
            // trying the package-signature path.
            if (verifyCerts == null || verifyCerts.length <= 0) {
                return false;
            }

            Set<Certificate> iCertSet = new HashSet<Certificate>(Arrays.asList(iCerts));
            Set<Certificate> verifyCertSet = new HashSet<Certificate>(Arrays.asList(verifyCerts));

            // Set comparison ignores order and duplicates: [A, B, A] equals [B, A], but any extra
            // or missing certificate falls through to the package check.
            if (iCertSet.equals(verifyCertSet)) {

                return true;
            }
        }
        //验证资源文件, end

        final Signature[] pSignatures = getPackageSignatures(context);

        if (pSignatures == null) {
            MistCore.getInstance().getConfig().getMonitor().monitor("click", "UC-KB-20160812", "apk_verify_fail_reason",
                    null, "getPackageSignatures_fail");
            return false;
        }

        // Certificates loaded in the first step are reused; they are only loaded here when no
        // internal set was available.
        if (verifyCerts == null) {
            verifyCerts = loadCertificates(apkPath, entry);
        }

        if (verifyCerts == null || verifyCerts.length <= 0) {
            return false;
        }

        int verifyCertLen = verifyCerts.length;
        Signature[] verifySignatures = new Signature[verifyCertLen];
        for (int i=0; i<verifyCertLen; i++) {
            try {
                // Each certificate becomes a Signature built from its encoded bytes; if encoding
                // fails the slot stays null and cannot equal a package signature.
                verifySignatures[i] = new Signature(verifyCerts[i].getEncoded());
            } catch (CertificateEncodingException e) {
                KbdLog.e("", e);
            }
        }

        return signaturesMatch(pSignatures, verifySignatures);
    }

    public static Certificate[] loadCertificates(String path, String entry) {
        final byte[] readBuffer = new byte[8192];

        JarFile jarFile = null;
        Certificate[] certs = null;

        try {
            jarFile = new JarFile(path);
            final JarEntry je = jarFile.getJarEntry(entry);
            // getJarEntry gives null for a missing entry, which getEntryCertificates turns into
            // null certificates, so a missing entry and an unsigned one both report
            // no_certificates_in_Jar.
            certs = getEntryCertificates(jarFile, je, readBuffer);
            if (certs == null) {
                MistCore.getInstance().getConfig().getMonitor().monitor("click", "UC-KB-20160812", "apk_verify_fail_reason",
                        null, "no_certificates_in_Jar");
                KbdLog.e(" Has no certificates at entry " +
                        entry + "; ignoring!");
            }
        } catch (IOException e) {
            MistCore.getInstance().getConfig().getMonitor().monitor("click", "UC-KB-20160812", "apk_verify_fail_reason",
                    null, e.getClass().getSimpleName());
            KbdLog.e("验证文件,读取数据异常.", e);
        }  finally {
            // The archive is closed whether or not reading succeeded; a close failure is only
            // logged and does not change the result.
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    KbdLog.e("验证文件,数据流关闭异常.", e);
                }
            }
        }

        return certs;
    }


    private static Certificate[] getEntryCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        try {
            // We must read the stream for the JarEntry to retrieve
            // its certificates.
            if (je == null) {
                return null;
            }
            final InputStream is = jarFile.getInputStream(je);
            // JarFile verifies an entry and attaches its certificates only once its stream has
            // been read to the end, so the bytes are drained into the buffer and discarded before
            // getCertificates is called.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // not using
            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            KbdLog.e("Exception reading " + je.getName() + " in " +
                    jarFile.getName(), e);
        } catch (RuntimeException e) {
            KbdLog.e("Exception reading " + je.getName() + " in " +
                    jarFile.getName(), e);
        }
        return null;
    }

    private static boolean signaturesMatch(Signature[] pSignatures, Signature[] verifySignatures) {
        if (pSignatures == null || verifySignatures == null) {
            return false;
        }

        Set<Signature> pSignatureSet = new HashSet<Signature>(Arrays.asList(pSignatures));
        Set<Signature> verifySignatureSet = new HashSet<Signature>(Arrays.asList(verifySignatures));

        return pSignatureSet.equals(verifySignatureSet);
    }


    private static Signature[] getPackageSignatures(Context context) {
        try {
            Context cc = context.getApplicationContext();
            // Signatures come from the application context's own package; any lookup failure
            // returns null, which verifyApk reports as getPackageSignatures_fail.
            final PackageInfo info = cc.getPackageManager().getPackageInfo(cc.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch(Exception e) {
            KbdLog.e("", e);
        }
        return null;
    }
}
