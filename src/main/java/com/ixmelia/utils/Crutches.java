/*
 * Lenient converters from ApiData values to Boolean, Double and String that fall back to defaults
 * instead of throwing in most cases, plus helpers that read an ApiData row from a cursor and tell
 * local row ids from ones starting with "0x".
 */
package com.ixmelia.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixmelia.model.ApiData;
import com.github.nrudenko.orm.CursorUtil;

import java.util.List;

public class Crutches {
    /**
     * "yes" and "no", in any case, map to TRUE and FALSE; other text goes to Boolean.parseBoolean,
     * which is true only for "true" ignoring case, so "1" gives false. A null value throws.
     */
    public static Boolean parseBoolean(String value) {
        return (value.equalsIgnoreCase("yes"))
                ? (Boolean.TRUE) : value.equalsIgnoreCase("no") ? Boolean.FALSE : Boolean.parseBoolean(value);
    }

    public static Boolean parseBoolean(ApiData apiData) {
        // A null ApiData gives false, but a null value inside a non-null ApiData still throws in
        // the String overload.
        return (apiData != null) && parseBoolean(apiData.getValue());
    }

    public static Double parseDouble(ApiData apiData) {
        // Any failure, including a null apiData or text such as "abc", leaves the result at 0.0.
        Double ret = 0d;
        try {
            ret = Double.parseDouble(apiData.getValue());
        } catch (Exception e) {
            /* */
        }
        return ret;
    }

    public static String parseString(ApiData apiData) {
        // A null apiData returns the empty string, but a null value from a non-null ApiData is
        // returned as null.
        String ret = "";
        try {
            ret = apiData.getValue();
        } catch (Exception e) {
            /* */
        }

        return ret;
    }

    public static ApiData getField(Cursor cursor) {
        // Converts every row of the cursor but keeps only the first; an empty cursor gives null.
        List<ApiData> apiDatas = CursorUtil.cursorToList(cursor, ApiData.class);
        return (apiDatas.isEmpty()) ? null : apiDatas.get(0);
    }

    public static boolean isLocalRowId(String rowId) {
        // Ids starting with "0x" count as non-local, and null counts as local.
        return rowId == null || !rowId.startsWith("0x");
    }

    public static boolean isOfflineApiData(List<ApiData> apiDatas) {
        String rowId = null;
        if (apiDatas != null && !apiDatas.isEmpty()) {
            // Each pass overwrites rowId, so only the last element's id decides the result; a null
            // or empty list, or an empty last id, counts as offline.
            for (ApiData apiData : apiDatas) {
                rowId = apiData.getRowId();
            }
        }
        return TextUtils.isEmpty(rowId) || !rowId.startsWith("0x");
    }
}
