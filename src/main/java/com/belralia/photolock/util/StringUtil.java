package com.belralia.photolock.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Utilities for operating on strings. */
public final class StringUtil {

    /**
     * Returns whether str is a null reference, an empty string or a sequence of
     * white space characters.
     * @param str str
     * @return true|false
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns arr null or empty.
     * @param values values
     * @return true|false
     */
    public static boolean isEmptyArray(Object[] values) {
        return values == null || values.length == 0;
    }

    /**
     * Returns whether value is a non-blank 6 characters String.
     * @param value value
     * @return true|false
     */
    public static boolean isSixCharString(String value) {
        // Length counts surrounding spaces: "  12  " is non-blank with length 6, so it passes.
        return !isBlank(value) && value.length() == 6;
    }

    /** 去掉/mnt/前tag */
    public static String stripMntPrefix(String path) {
        if (path.startsWith("/mnt/")) {
            // substring(4) keeps the slash: "/mnt/sdcard" becomes "/sdcard".
            return path.substring(4);
        }

        return path;
    }

    /** 字符串摘要信息采用16进制显示 */
    private static String sha1Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            // getBytes uses the platform default charset.
            md.update(str.getBytes());

            byte[] digest = md.digest();
            String ret = "";
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 and dropping the first digit pads each byte to two hex digits: 0x0a
                // gives "10a", then "0a".
                ret += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
            }
            return ret;
        } catch (NoSuchAlgorithmException e) {
            // The fallback is a decimal hashCode, which contains no "_" either.
            return String.valueOf(str.hashCode());
        }
    }

    /** 文件名编码[sha1(文件名)_扩展名的16进制] */
    public static String encodeFileName(String fileName) {
        String ext = StorageUtil.getFileExtension(fileName);
        if (isBlank(ext)) {
            ext = "jpg";
        }

        StringBuilder sb = new StringBuilder(sha1Hex(fileName));
        sb.append("_");
        // Each extension char becomes two hex digits, e.g. "jpg" gives "6a7067"; decodeFileName
        // reads them back in pairs.
        for (int i = 0; i < ext.length(); i++) {
            String hex = Integer.toHexString(ext.charAt(i));
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    /** 从编码后的文件名中解出扩展名 */
    public static String decodeFileName(String fileName) {
        // The hash part has no "_", so the last one is the separator. No "_" yields "jpg"; an odd
        // trailing digit is dropped, and non-hex text throws NumberFormatException.
        int idx = fileName.lastIndexOf("_");
        String newExt = "jpg";
        if (idx >= 0) {
            newExt = fileName.substring(idx + 1);

            final int count = newExt.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= (count - 2); i = i + 2) {
                String hex = newExt.substring(i, i + 2);
                sb.append((char) (Integer.parseInt(hex.trim(), 16) & (0xFF)));
            }

            newExt = sb.toString();
        }

        return newExt;
    }

}
