/*
 * Lists the objects that the application-level component exposes to the components that depend on
 * it. These are the framework Resources, the SOAP client and its wrapper, preferences and server
 * resources, the database helper and wrapper, the offline, session and data managers, and the
 * keyboard and notification utilities.
 */
package com.ixmelia.di.provisions;

import android.content.res.Resources;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseHelper;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

public interface AppComponentProvisions {
    Resources provideResources();

    SoapClient getSoapClient();

    SoapApiWrapper getSoapApiWrapper();

    Preferences getPreferences();

    ServerResources getServerResources();

    DatabaseHelper getDatabaseHelper();

    DatabaseWrapper getDatabaseWrapper();

    OfflineModeManager getOfflineModeManager();

    SessionManager getSessionManager();

    KeyboardUtils getKeyboardUtils();

    NotificationUtils getNotificationUtils();

    DataManager provideDataManager();
}
