/*
 * Supplies the ORM content provider with its database helper, taking the one held by the app's
 * dependency component, or building a fresh DatabaseHelper while that component is still null.
 */
package com.ixmelia.storage.db;

import com.ixmelia.App;
import com.ixmelia.di.component.AppComponent;
import com.github.nrudenko.orm.LikeOrmContentProvider;
import com.github.nrudenko.orm.LikeOrmSQLiteOpenHelper;

public class AppDbContentProvider extends LikeOrmContentProvider {

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

    @Override
    public LikeOrmSQLiteOpenHelper getDbHelper() {
        AppComponent appComponent = App.getInstance().getComponent();
        return appComponent == null ? new DatabaseHelper(getContext()) : appComponent.getDatabaseHelper();
    }
}
