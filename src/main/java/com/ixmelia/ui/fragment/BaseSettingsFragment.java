/*
 * Base class for the settings screens' fragments. When the fragment is attached, the hosting
 * SettingsActivity's component fills the injected fields, which subclasses then use.
 */
package com.ixmelia.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.activity.SettingsActivity;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

import javax.inject.Inject;

public class BaseSettingsFragment extends Fragment {
    public static final String TAG = BaseSettingsFragment.class.getSimpleName();
    
    /**
     * The fields are package-private so the members injector in this package can assign them
     * directly.
     */
    @Inject
    Resources resources;
    @Inject
    Preferences preferences;
    @Inject
    LoginManager loginManager;
    @Inject
    SoapClient soapClient;
    @Inject
    KeyboardUtils keyboardUtils;
    @Inject
    NotificationUtils notificationUtils;
    @Inject
    DataManager dataManager;
    @Inject
    ServerResources serverResources;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Injection happens here, so the fields are only usable after attach. If the component is
        // null, the NullPointerException is logged and every injected field stays null.
        try {
            ((SettingsActivity) activity).getComponent().inject(this);
        } catch (NullPointerException e) {
            Log.e(TAG, "Can't inject component", e);
        }
    }
}
