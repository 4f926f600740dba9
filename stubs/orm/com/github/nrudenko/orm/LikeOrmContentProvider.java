// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Runs QueryBuilder's operations on the subclass's database. The table is the URI's last path
 * segment: content://authority/Table. A row with no non-null value is inserted with a new _id.
 */
public abstract class LikeOrmContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    public abstract LikeOrmSQLiteOpenHelper getDbHelper();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getDbHelper().getReadableDatabase()
                .query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDbHelper().getWritableDatabase().insert(table(uri), Scheme.ID, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * All rows go in one transaction. Returns the number of rows inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String table = table(uri);
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, Scheme.ID, value) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDbHelper().getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDbHelper().getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }
}
