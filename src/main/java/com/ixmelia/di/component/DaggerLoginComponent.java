/*
 * Implements LoginComponent on top of an existing AppComponent: it builds only LoginManager itself
 * and fetches everything else from the parent graph. Six small adapter providers turn AppComponent
 * getters into Provider objects for the LoginManager factory. The inject methods set fields on
 * LoginActivity, SettingsActivity and BaseSettingsFragment from LoginManager plus parent getters.
 * Builder needs both a LoginModule and an AppComponent, and LoginManager is memoized per
 * component.
 */
package com.ixmelia.di.component;

import com.ixmelia.di.module.LoginModule;
import com.ixmelia.di.module.LoginModule_ProvideLoginManagerFactory;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.LoginActivity;
import com.ixmelia.ui.activity.LoginActivity_MembersInjector;
import com.ixmelia.ui.activity.SettingsActivity;
import com.ixmelia.ui.activity.SettingsActivity_MembersInjector;
import com.ixmelia.ui.activity.base.BaseLoginActivity;
import com.ixmelia.ui.fragment.BaseSettingsFragment;
import com.ixmelia.ui.fragment.BaseSettingsFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginComponent implements LoginComponent {
  /**
   * Wrapped in DoubleCheck, so every injection through this component receives the same
   * LoginManager.
   */
  private Provider<LoginManager> provideLoginManagerProvider;

  private PreferencesProvider getPreferencesProvider;

  private SoapClientProvider getSoapClientProvider;

  private SoapApiWrapperProvider getSoapApiWrapperProvider;

  private OfflineModeManagerProvider getOfflineModeManagerProvider;

  private SessionManagerProvider getSessionManagerProvider;

  private DatabaseWrapperProvider getDatabaseWrapperProvider;

  /**
   * Assigned last in initialize. The inject methods read it, while the adapter providers hold
   * builder.appComponent directly.
   */
  private AppComponent appComponent;

  private DaggerLoginComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Adapters only store the parent reference and call the parent getter on each get(), so
    // nothing from AppComponent is built here.
    this.getPreferencesProvider = new PreferencesProvider(builder.appComponent);

    this.getSoapClientProvider = new SoapClientProvider(builder.appComponent);

    this.getSoapApiWrapperProvider = new SoapApiWrapperProvider(builder.appComponent);

    this.getOfflineModeManagerProvider = new OfflineModeManagerProvider(builder.appComponent);

    this.getSessionManagerProvider = new SessionManagerProvider(builder.appComponent);

    this.getDatabaseWrapperProvider = new DatabaseWrapperProvider(builder.appComponent);

    // LoginManager is not created until the first get(). That call pulls Preferences, SoapClient,
    // SoapApiWrapper, OfflineModeManager, SessionManager and DatabaseWrapper through the adapters
    // in this argument order.
    this.provideLoginManagerProvider =
        DoubleCheck.provider(
            LoginModule_ProvideLoginManagerFactory.create(
                builder.loginModule,
                getPreferencesProvider,
                getSoapClientProvider,
                getSoapApiWrapperProvider,
                getOfflineModeManagerProvider,
                getSessionManagerProvider,
                getDatabaseWrapperProvider));

    // Must be set before any inject call. Builder guarantees a non-null AppComponent, so the
    // injection methods dereference it without checks.
    this.appComponent = builder.appComponent;
  }

  @Override
  public LoginManager getLoginManager() {
    // Returns the memoized instance, creating it with all six parent dependencies on the first
    // call.
    return provideLoginManagerProvider.get();
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectSettingsActivity(activity);
  }

  @Override
  public void inject(BaseSettingsFragment fragment) {
    injectBaseSettingsFragment(fragment);
  }

  /**
   * Sets seven fields in a fixed order: LoginManager first, which may build it on first use, then
   * six parent values. A null from AppComponent throws NullPointerException with the given message
   * and stops injection partway, leaving the earlier fields already set.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    // Using the memoized provider means a LoginActivity injected twice, or alongside a
    // SettingsActivity, gets the same LoginManager.
    LoginActivity_MembersInjector.injectLoginManager(instance, provideLoginManagerProvider.get());
    LoginActivity_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    LoginActivity_MembersInjector.injectResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideResources(),
            "Cannot return null from a non-@Nullable component method"));
    LoginActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    LoginActivity_MembersInjector.injectKeyboardUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getKeyboardUtils(),
            "Cannot return null from a non-@Nullable component method"));
    LoginActivity_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    LoginActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Fetches Preferences and ServerResources from the parent before LoginManager. A null parent
   * value therefore fails before this call can trigger LoginManager creation.
   */
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    SettingsActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    // Same memoized LoginManager that LoginActivity and BaseSettingsFragment receive from this
    // component.
    SettingsActivity_MembersInjector.injectLoginManager(instance, provideLoginManagerProvider.get());
    return instance;
  }

  /**
   * Injects eight fields, with SoapClient taken straight from the parent. When the parent is a
   * DaggerAppComponent, whose SoapClient provider is memoized, this is the same client
   * LoginManager received.
   */
  private BaseSettingsFragment injectBaseSettingsFragment(BaseSettingsFragment instance) {
    BaseSettingsFragment_MembersInjector.injectResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideResources(),
            "Cannot return null from a non-@Nullable component method"));
    BaseSettingsFragment_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    BaseSettingsFragment_MembersInjector.injectLoginManager(
        instance, provideLoginManagerProvider.get());
    BaseSettingsFragment_MembersInjector.injectSoapClient(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSoapClient(),
            "Cannot return null from a non-@Nullable component method"));
    BaseSettingsFragment_MembersInjector.injectKeyboardUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getKeyboardUtils(),
            "Cannot return null from a non-@Nullable component method"));
    BaseSettingsFragment_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    BaseSettingsFragment_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    BaseSettingsFragment_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The body is empty, so this overload sets no members of BaseLoginActivity. Which inject
   * overload runs is chosen by the argument's static type at the call site.
   */
  @Override
  public void inject(BaseLoginActivity activity) {}

  /**
   * Adapters call the parent getter on every get() rather than caching, so any reuse comes from
   * the parent's scoping. checkNotNull turns a null result into NullPointerException.
   */
  private static class PreferencesProvider implements Provider<Preferences> {
    private final AppComponent appComponent;

    PreferencesProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Preferences get() {
      return Preconditions.checkNotNull(
          appComponent.getPreferences(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SoapClientProvider implements Provider<SoapClient> {
    private final AppComponent appComponent;

    SoapClientProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SoapClient get() {
      return Preconditions.checkNotNull(
          appComponent.getSoapClient(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SoapApiWrapperProvider implements Provider<SoapApiWrapper> {
    private final AppComponent appComponent;

    SoapApiWrapperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SoapApiWrapper get() {
      return Preconditions.checkNotNull(
          appComponent.getSoapApiWrapper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OfflineModeManagerProvider implements Provider<OfflineModeManager> {
    private final AppComponent appComponent;

    OfflineModeManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public OfflineModeManager get() {
      return Preconditions.checkNotNull(
          appComponent.getOfflineModeManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SessionManagerProvider implements Provider<SessionManager> {
    private final AppComponent appComponent;

    SessionManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SessionManager get() {
      return Preconditions.checkNotNull(
          appComponent.getSessionManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DatabaseWrapperProvider implements Provider<DatabaseWrapper> {
    private final AppComponent appComponent;

    DatabaseWrapperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DatabaseWrapper get() {
      return Preconditions.checkNotNull(
          appComponent.getDatabaseWrapper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Unlike the AppComponent builder, neither part has a default. build checks LoginModule first
   * and throws IllegalStateException naming whichever part is missing.
   */
  public static final class Builder {
    private LoginModule loginModule;

    private AppComponent appComponent;

    private Builder() {}

    public LoginComponent build() {
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      // Each call creates a new component and so a new memoized LoginManager, even when built over
      // the same AppComponent.
      return new DaggerLoginComponent(this);
    }

    public Builder loginModule(LoginModule loginModule) {
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      // Setters reject null immediately with NullPointerException, so build only sees null when a
      // setter was never called.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
