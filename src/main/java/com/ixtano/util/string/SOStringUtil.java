/*
 * Computes hex MD5 digests, and signatures built from sorted parameters plus a secret.
 */
package com.ixtano.util.string;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 字符串工具：MD5 与中台签名
 */
public class SOStringUtil {

    /**
     * 32 位小写 MD5
     */
    public static String Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest that starts with zero bytes still gives
            // 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 中台签名：除 sign 外的参数按 key 升序拼成 k=v&k=v，末尾拼接 secret，再取 MD5
     */
    public static String encodeSign(Map<String, ?> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            // E.g. {b=2, a=1, sign=x} with secret s hashes "a=1&b=2&secret=s". Null values are
            // left out as well.
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) continue;
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return Md5(sb.append("secret=").append(secret).toString());
    }
}
