/*
 * Fills the eight injected fields of a BaseSettingsFragment from one Provider per field. The
 * component builds it through create, then calls injectMembers on each fragment. That method asks
 * every provider for a value and hands it to a static setter. The setters are public and static so
 * other injectors can reuse them for single fields.
 */
package com.ixmelia.ui.fragment;

import android.content.res.Resources;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseSettingsFragment_MembersInjector
        implements MembersInjector<BaseSettingsFragment> {

    /**
     * The field order here differs from the constructor's, which is harmless because each field is
     * assigned by name.
     */
    private final Provider<LoginManager> loginManagerProvider;
    private final Provider<SoapClient> soapClientProvider;
    private final Provider<KeyboardUtils> keyboardUtilsProvider;
    private final Provider<NotificationUtils> notificationUtilsProvider;
    private final Provider<DataManager> dataManagerProvider;
    private final Provider<ServerResources> serverResourcesProvider;
    private final Provider<Resources> resourcesProvider;
    private final Provider<Preferences> preferencesProvider;


    /**
     * The parameter order must match create and the component's call. Each provider has its own
     * type parameter, so a swapped argument fails to compile instead of injecting the wrong
     * object.
     */
    public BaseSettingsFragment_MembersInjector(Provider<Resources> resourcesProvider,
                                                Provider<Preferences> preferencesProvider,
                                                Provider<LoginManager> loginManagerProvider,
                                                Provider<SoapClient> soapClientProvider,
                                                Provider<KeyboardUtils> keyboardUtilsProvider,
                                                Provider<NotificationUtils> notificationUtilsProvider,
                                                Provider<DataManager> dataManagerProvider,
                                                Provider<ServerResources> serverResourcesProvider) {
        this.resourcesProvider = resourcesProvider;
        this.preferencesProvider = preferencesProvider;
        this.loginManagerProvider = loginManagerProvider;
        this.soapClientProvider = soapClientProvider;
        this.keyboardUtilsProvider = keyboardUtilsProvider;
        this.notificationUtilsProvider = notificationUtilsProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.serverResourcesProvider = serverResourcesProvider;
    }

    /**
     * Forwards the providers unchanged in the same order. It only exists so callers can get the
     * injector through the MembersInjector interface.
     */
    public static MembersInjector<BaseSettingsFragment> create(Provider<Resources> resourcesProvider,
                                                               Provider<Preferences> preferencesProvider,
                                                               Provider<LoginManager> loginManagerProvider,
                                                               Provider<SoapClient> soapClientProvider,
                                                               Provider<KeyboardUtils> keyboardUtilsProvider,
                                                               Provider<NotificationUtils> notificationUtilsProvider,
                                                               Provider<DataManager> dataManagerProvider,
                                                               Provider<ServerResources> serverResourcesProvider) {
        return new BaseSettingsFragment_MembersInjector(resourcesProvider,
                                                        preferencesProvider,
                loginManagerProvider, soapClientProvider, keyboardUtilsProvider, notificationUtilsProvider, dataManagerProvider, serverResourcesProvider);
    }

    /**
     * get() is called on each call, so whether fragments share an instance depends on the
     * provider's scope, not on this class. Resources and preferences are set first, and services
     * follow in a fixed order.
     */
    @Override
    public void injectMembers(BaseSettingsFragment instance) {
        injectResources(instance, resourcesProvider.get());
        injectPreferences(instance, preferencesProvider.get());
        injectLoginManager(instance, loginManagerProvider.get());
        injectSoapClient(instance, soapClientProvider.get());
        injectKeyboardUtils(instance, keyboardUtilsProvider.get());
        injectNotificationUtils(instance, notificationUtilsProvider.get());
        injectDataManager(instance, dataManagerProvider.get());
        injectServerResources(instance, serverResourcesProvider.get());
    }

    /**
     * Writes the package-private field directly, which is why this class must stay in the
     * fragment's package. A null argument is stored as given.
     */
    public static void injectResources(BaseSettingsFragment instance, Resources resources) {
        instance.resources = resources;
    }

    public static void injectPreferences(BaseSettingsFragment instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectLoginManager(BaseSettingsFragment instance,
                                          LoginManager loginManager) {
        instance.loginManager = loginManager;
    }

    public static void injectSoapClient(BaseSettingsFragment instance,
                                        SoapClient soapClient) {
        instance.soapClient = soapClient;
    }

    /**
     * Like the other setters, this only assigns. It performs no checks and does not depend on the
     * other fields being set yet.
     */
    public static void injectKeyboardUtils(BaseSettingsFragment instance,
                                        KeyboardUtils keyboardUtils) {
        instance.keyboardUtils = keyboardUtils;
    }

    public static void injectNotificationUtils(BaseSettingsFragment instance,
                                        NotificationUtils notificationUtils) {
        instance.notificationUtils = notificationUtils;
    }

    public static void injectDataManager(BaseSettingsFragment instance,
                                               DataManager dataManager) {
        instance.dataManager = dataManager;
    }

    /**
     * The last of the eight setters. A field added to the fragment needs its own provider, a
     * constructor parameter, a line in injectMembers and a setter like this one.
     */
    public static void injectServerResources(BaseSettingsFragment instance,
                                         ServerResources serverResources) {
        instance.serverResources = serverResources;
    }

}
