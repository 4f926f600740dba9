/*
 * Defines the app's SQLite database for the ORM: its file name, its schema version and the model
 * classes that each become a table. appendSchemes registers the classes that the base helper turns
 * into tables. onUpgrade either adds the WorkOrderCache table in place or drops and rebuilds
 * everything, depending on the pair of versions it receives.
 */
package com.ixmelia.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDataOffline;
import com.ixmelia.model.ApiBrowseDesign;
import com.ixmelia.model.ApiDataExtraOffline;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.ApiNavButton;
import com.ixmelia.model.ApiNavbar;
import com.ixmelia.model.ApiToolbar;
import com.ixmelia.model.DesignList;
import com.ixmelia.model.Document;
import com.ixmelia.model.DocumentOffline;
import com.ixmelia.model.FilterApiDataOffline;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.model.InspectionRoundApiData;
import com.ixmelia.model.JobMonitorApiData;
import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.MonitorDesignApiAction;
import com.ixmelia.model.MonitorDesignApiNavButton;
import com.ixmelia.model.OfflineSyncError;
import com.ixmelia.model.WorkOrderCache;
import com.ixmelia.model.WorkOrderOffline;
import com.github.nrudenko.orm.LikeOrmSQLiteOpenHelper;
import com.github.nrudenko.orm.Scheme;

import java.util.List;

public class DatabaseHelper extends LikeOrmSQLiteOpenHelper {

    public static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * File name under which the database is stored. Changing it opens a new, empty database and
     * leaves the old file behind.
     */
    public static final String DATABASE_NAME = "ixmelia.db";
    /**
     * Raising this number runs onUpgrade on existing installs. onUpgrade keeps data only for the
     * pair 22 to 23, so moving to 24 without extending it takes the drop-and-recreate branch and
     * wipes all stored rows.
     */
    private static final int DATABASE_VERSION = 23;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Registers the model classes that the ORM base class turns into tables. Existing installs
     * only get a newly added class through onUpgrade. There, WorkOrderCache alone has its own
     * in-place step, so any other new class reaches old installs only through a full rebuild.
     */
    @Override
    protected void appendSchemes(List<Class> list) {
        list.add(DesignList.class);
        list.add(JobMonitorDesign.class);
        list.add(JobMonitorApiData.class);
        list.add(MonitorDesignApiAction.class);
        list.add(MonitorDesignApiNavButton.class);
        list.add(WorkOrderOffline.class);
        list.add(InspectionRoundApiData.class);
        list.add(ApiDataRowOffline.class);
        list.add(FilterApiDataOffline.class);
        list.add(ApiDataExtraOffline.class);
        list.add(ApiBrowseDataOffline.class);
        list.add(DocumentOffline.class);
        list.add(OfflineSyncError.class);
        list.add(ApiAction.class);
        list.add(ApiDesign.class);
        list.add(ApiBrowseDesign.class);
        list.add(ApiBrowseData.class);
        list.add(FormFieldStyle.class);
        list.add(ApiToolbar.class);
        list.add(ApiNavbar.class);
        list.add(ApiNavButton.class);
        list.add(Document.class);
        list.add(WorkOrderCache.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from 22 to 23 keeps existing data and just adds the WorkOrderCache
        // table. Any other upgrade drops and recreates every table, losing all stored rows.
        if (oldVersion == 22 && newVersion == 23) {
            // Builds the CREATE TABLE statement from the WorkOrderCache scheme alone, so every
            // other table and its rows stay untouched.
            db.execSQL(buildCreateTableSQL(new Scheme(WorkOrderCache.class)));
        } else {
            // Tables are dropped before createTables runs, so that createTables starts from an
            // empty schema instead of meeting tables that already exist.
            dropTables(db);
            createTables(db);
        }
    }
}
