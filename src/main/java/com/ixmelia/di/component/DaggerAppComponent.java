/*
 * Implements AppComponent by wiring one Provider per dependency in initialize and serving each
 * getter from its provider. Builder collects the modules, requiring AppModule and defaulting the
 * others, and the constructor runs initialize once. The providers are chained: SoapClient depends
 * on Preferences and SessionManager, SoapApiWrapper on SoapClient, and DataManager on five others
 * including OfflineModeManager. Every provider except the application one is wrapped in
 * DoubleCheck, so each getter returns one shared instance per component, created on the first
 * call.
 */
package com.ixmelia.di.component;

import android.content.res.Resources;

import com.ixmelia.App;
import com.ixmelia.di.module.AppModule;
import com.ixmelia.di.module.AppModule_ProvideApplicationFactory;
import com.ixmelia.di.module.DataAccessModule;
import com.ixmelia.di.module.DataAccessModule_ProvideDataManagerFactory;
import com.ixmelia.di.module.DataAccessModule_ProvideResourcesFactory;
import com.ixmelia.di.module.DataAccessModule_ProvideServerResourcesFactory;
import com.ixmelia.di.module.NetworkModule;
import com.ixmelia.di.module.NetworkModule_ProvideOfflineModeManagerFactory;
import com.ixmelia.di.module.NetworkModule_ProvideSessionManagerFactory;
import com.ixmelia.di.module.NetworkModule_ProvideSoapApiWrapperFactory;
import com.ixmelia.di.module.NetworkModule_ProvideSoapClientFactory;
import com.ixmelia.di.module.StorageModule;
import com.ixmelia.di.module.StorageModule_ProvideDatabaseHelperFactory;
import com.ixmelia.di.module.StorageModule_ProvideDatabaseWrapperFactory;
import com.ixmelia.di.module.StorageModule_ProvidePreferencesFactory;
import com.ixmelia.di.module.UtilsModule;
import com.ixmelia.di.module.UtilsModule_ProvideKeyboardUtilsFactory;
import com.ixmelia.di.module.UtilsModule_ProvideNotificationUtilsFactory;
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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Fields are assigned only in initialize and are not reassigned afterwards.
   */
  private Provider<Preferences> providePreferencesProvider;

  private Provider<DatabaseHelper> provideDatabaseHelperProvider;

  private Provider<DatabaseWrapper> provideDatabaseWrapperProvider;

  private Provider<SessionManager> provideSessionManagerProvider;

  private Provider<SoapClient> provideSoapClientProvider;

  private Provider<SoapApiWrapper> provideSoapApiWrapperProvider;

  private Provider<ServerResources> provideServerResourcesProvider;

  private Provider<OfflineModeManager> provideOfflineModeManagerProvider;

  private Provider<DataManager> provideDataManagerProvider;

  private Provider<Resources> provideResourcesProvider;

  private Provider<KeyboardUtils> provideKeyboardUtilsProvider;

  private Provider<NotificationUtils> provideNotificationUtilsProvider;

  /**
   * Stored as the bare factory, not wrapped in DoubleCheck, so each get() goes straight to
   * AppModule.
   */
  private AppModule_ProvideApplicationFactory provideApplicationProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Factories capture the provider objects passed to create, so every provider must be assigned
   * before any factory that takes it. For example, moving the SessionManager assignment below
   * SoapClient would hand a null provider to the SoapClient factory. Nothing is instantiated here;
   * objects are built on the first get().
   */
  private void initialize(final Builder builder) {

    this.provideApplicationProvider = AppModule_ProvideApplicationFactory.create(builder.appModule);

    // DoubleCheck memoizes the factory result, so Preferences is created once per component,
    // thread-safely. That one instance is reused by SessionManager, SoapClient, OfflineModeManager
    // and DataManager.
    this.providePreferencesProvider =
        DoubleCheck.provider(
            StorageModule_ProvidePreferencesFactory.create(
                builder.storageModule, provideApplicationProvider));

    this.provideDatabaseHelperProvider =
        DoubleCheck.provider(
            StorageModule_ProvideDatabaseHelperFactory.create(
                builder.storageModule, provideApplicationProvider));

    this.provideDatabaseWrapperProvider =
        DoubleCheck.provider(
            StorageModule_ProvideDatabaseWrapperFactory.create(
                builder.storageModule, provideApplicationProvider));

    this.provideSessionManagerProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSessionManagerFactory.create(
                builder.networkModule, providePreferencesProvider));

    // Depends on two earlier providers, so Preferences and SessionManager are created first when
    // the first SoapClient is requested.
    this.provideSoapClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSoapClientFactory.create(
                builder.networkModule, providePreferencesProvider, provideSessionManagerProvider));

    // Built from the memoized SoapClient, so this wrapper and getSoapClient share one client.
    this.provideSoapApiWrapperProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSoapApiWrapperFactory.create(
                builder.networkModule, provideSoapClientProvider));

    this.provideServerResourcesProvider =
        DoubleCheck.provider(
            DataAccessModule_ProvideServerResourcesFactory.create(
                builder.dataAccessModule, provideApplicationProvider));

    // Calling getOfflineModeManager first creates Preferences, SessionManager, SoapClient,
    // SoapApiWrapper, ServerResources and DatabaseWrapper in dependency order.
    this.provideOfflineModeManagerProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOfflineModeManagerFactory.create(
                builder.networkModule,
                providePreferencesProvider,
                provideSoapApiWrapperProvider,
                provideServerResourcesProvider,
                provideDatabaseWrapperProvider));

    // DataManager shares the same OfflineModeManager, SoapApiWrapper and storage instances that
    // the separate getters return, since both read the same memoized providers.
    this.provideDataManagerProvider =
        DoubleCheck.provider(
            DataAccessModule_ProvideDataManagerFactory.create(
                builder.dataAccessModule,
                providePreferencesProvider,
                provideSoapApiWrapperProvider,
                provideServerResourcesProvider,
                provideDatabaseWrapperProvider,
                provideOfflineModeManagerProvider));

    // Resources are obtained through the application provider on first request and then cached.
    this.provideResourcesProvider =
            DoubleCheck.provider(
                    DataAccessModule_ProvideResourcesFactory.create(builder.dataAccessModule, provideApplicationProvider));

    this.provideKeyboardUtilsProvider =
            DoubleCheck.provider(
                    UtilsModule_ProvideKeyboardUtilsFactory.create(builder.utilsModule));

    // Reuses the ServerResources instance that getServerResources also returns.
    this.provideNotificationUtilsProvider =
            DoubleCheck.provider(
                    UtilsModule_ProvideNotificationUtilsFactory.create(builder.utilsModule, provideServerResourcesProvider));
  }

  @Override
  public Preferences getPreferences() {
    // Each getter delegates to its memoized provider, so repeated calls return the same object for
    // the life of this component.
    return providePreferencesProvider.get();
  }

  @Override
  public DatabaseHelper getDatabaseHelper() {
    return provideDatabaseHelperProvider.get();
  }

  @Override
  public DatabaseWrapper getDatabaseWrapper() {
    return provideDatabaseWrapperProvider.get();
  }

  @Override
  public SoapClient getSoapClient() {
    return provideSoapClientProvider.get();
  }

  @Override
  public SoapApiWrapper getSoapApiWrapper() {
    return provideSoapApiWrapperProvider.get();
  }

  @Override
  public OfflineModeManager getOfflineModeManager() {
    return provideOfflineModeManagerProvider.get();
  }

  @Override
  public SessionManager getSessionManager() {
    return provideSessionManagerProvider.get();
  }

  @Override
  public DataManager provideDataManager() {
    return provideDataManagerProvider.get();
  }

  @Override
  public Resources provideResources() {
    return provideResourcesProvider.get();
  }

  @Override
  public ServerResources getServerResources() {
    return provideServerResourcesProvider.get();
  }

  @Override
  public KeyboardUtils getKeyboardUtils() {
    return provideKeyboardUtilsProvider.get();
  }

    @Override
    public NotificationUtils getNotificationUtils() {
        return provideNotificationUtilsProvider.get();
    }

    @Override
  public void inject(App app) {}

  /**
   * Collects module instances. Each setter rejects null with NullPointerException and returns the
   * builder for chaining.
   */
  public static final class Builder {
    private AppModule appModule;

    private StorageModule storageModule;

    private NetworkModule networkModule;

    private DataAccessModule dataAccessModule;

    private UtilsModule utilsModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule is the only module that must be supplied, and build throws IllegalStateException
      // naming it when it is missing. The other four fall back to new no-argument instances.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (dataAccessModule == null) {
        this.dataAccessModule = new DataAccessModule();
      }
      if (utilsModule == null) {
        this.utilsModule = new UtilsModule();
      }
      // Each build call returns a new component with its own providers, so singletons are shared
      // only within one component instance.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder dataAccessModule(DataAccessModule dataAccessModule) {
      this.dataAccessModule = Preconditions.checkNotNull(dataAccessModule);
      return this;
    }

    public Builder utilsModule(UtilsModule utilsModule) {
      this.utilsModule = Preconditions.checkNotNull(utilsModule);
      return this;
    }
  }
}
