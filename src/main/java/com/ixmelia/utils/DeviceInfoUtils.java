/*
 * Builds a device identification string from a caller-given uuid, the app's own version name and
 * code, and fixed markers, and reads the platform ANDROID_ID. For uuid "abc", version "2.1" and
 * code 15, the result is "abc|2.1.15,androidPhone|1.002".
 */
package com.ixmelia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

public class DeviceInfoUtils {
    public static final String TAG = DeviceInfoUtils.class.getSimpleName();

    private DeviceInfoUtils() {
    }

    public static String createDeviceIdString(Context context, String uuid) {
        StringBuilder deviceIdStringBuilder = new StringBuilder();

        // A null uuid is appended by StringBuilder as the text "null".
        deviceIdStringBuilder.append(uuid).append("|");

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            deviceIdStringBuilder.append(pInfo.versionName)
                    .append(".").append(pInfo.versionCode)
                    .append(",")
                    .append("androidPhone");
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, "-1" is written for both version parts, so
            // the string keeps the same shape.
            Log.e(TAG, "Can't get app version and code", e);
            deviceIdStringBuilder.append("-1")
                    .append(".").append("-1")
                    .append(",")
                    .append("androidPhone");
        }

        deviceIdStringBuilder.append("|").append("1.002");

        return deviceIdStringBuilder.toString();
    }

    /**
     * Reads the ANDROID_ID value from Settings.Secure through the context's content resolver.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
