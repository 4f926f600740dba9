// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Maps cursor rows to model objects and model objects to ContentValues, field name = column name.
 */
public final class CursorUtil {

    private CursorUtil() {
    }

    /**
     * One object per row. A null or empty cursor gives an empty list. The cursor is not closed.
     */
    public static <T> ArrayList<T> cursorToList(Cursor cursor, Class<? extends T> modelClass) {
        ArrayList<T> list = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            return list;
        }
        do {
            list.add(toObject(cursor, modelClass));
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * The row at the cursor's current position, or null for a null or empty cursor.
     */
    public static <T> T cursorToObject(Cursor cursor, Class<T> modelClass) {
        if (isCursorEmpty(cursor)) {
            return null;
        }
        return toObject(cursor, modelClass);
    }

    public static boolean isCursorEmpty(Cursor cursor) {
        return cursor == null || cursor.getCount() == 0;
    }

    public static boolean closeSafely(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            return true;
        }
        return false;
    }

    private static <T> T toObject(Cursor cursor, Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Fields with no column in the cursor keep their defaults.
            for (Field field : Scheme.columnFields(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0) {
                    field.set(object, read(cursor, index, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't map cursor row to " + modelClass.getName(), e);
        }
    }

    // A NULL column reads as 0 or false for number and boolean fields, and as null for text.
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) == 1;
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    /**
     * Stored fields with a non-null value. A null _id is left out, so SQLite assigns one.
     */
    static ContentValues toContentValues(Object object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Scheme.columnFields(object.getClass())) {
                Object value = field.get(object);
                if (value == null) {
                    continue;
                }
                String name = field.getName();
                if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Short) {
                    values.put(name, (Short) value);
                } else if (value instanceof Byte) {
                    values.put(name, (Byte) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else {
                    values.put(name, (Double) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Can't read fields of " + object.getClass().getName(), e);
        }
        return values;
    }
}
