/*
 * Computes the MD5 fingerprint of the first signing certificate of a package as lowercase hex. Any
 * further signatures are ignored.
 */
package com.dalbenix.arttraining.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用签名：签名证书的MD5（小写十六进制，微信开放平台所填的应用签名）
 */
public class ApplySigningUtils {

    /**
     * Returns null when the package or its signature can't be read.
     */
    public static String getRawSignatureStr(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Hashes the encoded bytes of the first certificate only.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x on a signed byte still gives two digits: -1 becomes ff and 10 becomes 0a,
                // so the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
