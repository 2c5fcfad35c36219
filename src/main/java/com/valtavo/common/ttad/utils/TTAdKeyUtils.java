/*
 * Hashes the app's first signing certificate with the named algorithm and formats the digest as
 * colon-separated uppercase hex; getSha1 is the SHA-1 shortcut.
 */
package com.valtavo.common.ttad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名证书摘要（广告平台后台需要填写）
 */
public class TTAdKeyUtils {

    public static String getSha1(Context context) {
        return getSignInfo(context, "SHA1");
    }

    /**
     * @param type 摘要算法，如 SHA1、SHA256、MD5
     * @return 冒号分隔的大写十六进制；取不到签名时为 null
     */
    @SuppressWarnings("deprecation")
    public static String getSignInfo(Context context, String type) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return null;
            // SHA1 and SHA256 become SHA-1 and SHA-256 for MessageDigest, and MD5 passes
            // unchanged. Only the first signature is hashed.
            byte[] digest = MessageDigest.getInstance(type.replace("SHA", "SHA-")).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) sb.append(':');
                // Each byte gives two hex digits, e.g. 0x0a becomes 0A, so SHA-1 gives 20 pairs
                // and 19 colons.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown algorithm or missing package info prints the stack trace and returns
            // null.
            return null;
        }
    }
}
