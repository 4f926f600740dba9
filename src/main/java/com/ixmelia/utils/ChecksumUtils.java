/*
 * Hashes a string with MD5 and returns the 16-byte digest as Base64 text, or an empty string if
 * the MD5 algorithm cannot be obtained.
 */
package com.ixmelia.utils;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ChecksumUtils {
    public static final String TAG = ChecksumUtils.class.getSimpleName();

    private ChecksumUtils() {}

    public static String getMd5Base64Checksum(String query) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() with no argument encodes using the platform default charset.
            md.update(query.getBytes());
            String checksum = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            // Base64.DEFAULT ends its output with a newline, which is stripped here; a 16-byte
            // digest becomes 24 characters, including two '=' padding characters.
            return checksum.endsWith("\n") ? checksum.substring(0, checksum.length() - 1) : checksum;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Can't get MD5 Base64 checksum", e);
        }

        return "";
    }
}
