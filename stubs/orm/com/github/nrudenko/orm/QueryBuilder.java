// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.sql.SortOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one table's query, insert, update or delete and runs it through the ContentResolver
 * against the given provider, whose authority is read from the manifest. where() conditions are
 * joined with AND and stay on the builder, so later calls on the same builder use them too.
 * Everything runs synchronously on the calling thread.
 */
public class QueryBuilder<T> {

    public interface OnFinishedListener {
        void onQueryFinished(Cursor cursor);
    }

    private final Context context;
    private final String authority;
    private String tableName;
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();
    private Column whereColumn;
    private String sortOrder;

    public QueryBuilder(Context context, Class<? extends ContentProvider> providerClass) {
        this.context = context;
        try {
            String authorities = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, providerClass), 0).authority;
            this.authority = authorities.split(";")[0];
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(providerClass.getName() + " is not declared in the manifest", e);
        }
    }

    /**
     * Sets the table and returns this same builder.
     */
    @SuppressWarnings("unchecked")
    public <E> QueryBuilder<E> table(Class<E> modelClass) {
        tableName = Scheme.tableName(modelClass);
        return (QueryBuilder<E>) this;
    }

    public QueryBuilder<T> where(Column column) {
        whereColumn = column;
        return this;
    }

    public QueryBuilder<T> is(Object value) {
        return condition(value, "=?", " IS NULL");
    }

    public QueryBuilder<T> isNot(Object value) {
        return condition(value, "<>?", " IS NOT NULL");
    }

    public QueryBuilder<T> orderBy(SortOrder... orders) {
        StringBuilder order = new StringBuilder();
        for (SortOrder sort : orders) {
            order.append(order.length() > 0 ? ", " : "").append(sort);
        }
        sortOrder = order.toString();
        return this;
    }

    /**
     * Nothing observes content changes, so there is nothing to switch off.
     */
    public QueryBuilder<T> withoutNotifying() {
        return this;
    }

    /**
     * Never null; the caller closes the cursor. Without orderBy rows come in insertion order.
     */
    public Cursor query() {
        Cursor cursor = context.getContentResolver().query(uri(), null, selection(), args(), sortOrder);
        return cursor != null ? cursor : new MatrixCursor(new String[0]);
    }

    public void query(OnFinishedListener listener) {
        Cursor cursor = query();
        if (listener != null) {
            listener.onQueryFinished(cursor);
        }
    }

    public Uri insert(T object) {
        return context.getContentResolver().insert(uri(), CursorUtil.toContentValues(object));
    }

    /**
     * Inserts all objects in one transaction and returns the number inserted.
     */
    public int insert(List<T> objects) {
        if (objects == null || objects.isEmpty()) {
            return 0;
        }
        ContentValues[] values = new ContentValues[objects.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = CursorUtil.toContentValues(objects.get(i));
        }
        return context.getContentResolver().bulkInsert(uri(), values);
    }

    public void insert(T object, OnFinishedListener listener) {
        insert(object);
        if (listener != null) {
            listener.onQueryFinished(null);
        }
    }

    public void insert(List<T> objects, OnFinishedListener listener) {
        insert(objects);
        if (listener != null) {
            listener.onQueryFinished(null);
        }
    }

    /**
     * Writes the object's non-null fields to every row matching the conditions.
     */
    public int update(T object) {
        return context.getContentResolver().update(uri(), CursorUtil.toContentValues(object), selection(), args());
    }

    /**
     * Deletes the rows matching the conditions, or every row when there is none.
     */
    public int delete() {
        return context.getContentResolver().delete(uri(), selection(), args());
    }

    // A null value can't be bound, so it becomes IS NULL / IS NOT NULL.
    private QueryBuilder<T> condition(Object value, String bound, String nullTest) {
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append(whereColumn.getName());
        if (value == null) {
            selection.append(nullTest);
        } else {
            selection.append(bound);
            selectionArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
        }
        return this;
    }

    private Uri uri() {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(tableName).build();
    }

    private String selection() {
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] args() {
        return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
    }
}
