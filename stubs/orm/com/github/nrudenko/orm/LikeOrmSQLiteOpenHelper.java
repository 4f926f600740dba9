// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates one table per model class that the subclass lists in appendSchemes.
 */
public abstract class LikeOrmSQLiteOpenHelper extends SQLiteOpenHelper {

    public LikeOrmSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    protected abstract void appendSchemes(List<Class> list);

    protected void createTables(SQLiteDatabase db) {
        for (Class modelClass : schemes()) {
            db.execSQL(buildCreateTableSQL(new Scheme(modelClass)));
        }
    }

    protected void dropTables(SQLiteDatabase db) {
        for (Class modelClass : schemes()) {
            db.execSQL("DROP TABLE IF EXISTS " + new Scheme(modelClass).getTableName());
        }
    }

    protected String buildCreateTableSQL(Scheme scheme) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(scheme.getTableName()).append(" (");
        List<String> columns = scheme.getColumnDefinitions();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columns.get(i));
        }
        return sql.append(')').toString();
    }

    private List<Class> schemes() {
        List<Class> list = new ArrayList<>();
        appendSchemes(list);
        return list;
    }
}
