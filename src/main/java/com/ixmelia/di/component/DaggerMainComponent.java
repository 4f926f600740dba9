/*
 * Implements the MainComponent contract by drawing dependencies from a supplied AppComponent, and
 * also from a MainModule for the login manager. A Builder must receive both objects before build()
 * succeeds. The constructor then runs initialize(), which wraps six AppComponent getters in small
 * Provider adapters and passes them, with the module, to a factory memoized by DoubleCheck, so
 * getLoginManager() returns one LoginManager per component instance. Each inject(...) overload
 * forwards to a private helper that reads values from AppComponent at call time and hands them to
 * the target's MembersInjector one field at a time, rejecting nulls.
 */
package com.ixmelia.di.component;

import com.ixmelia.di.module.MainModule;
import com.ixmelia.di.module.MainModule_ProvideLoginManagerFactory;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.BActivity_MembersInjector;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.JobMonitorActivity_MembersInjector;
import com.ixmelia.ui.activity.MActivity;
import com.ixmelia.ui.activity.MActivity_MembersInjector;
import com.ixmelia.ui.activity.RActivity;
import com.ixmelia.ui.activity.RActivity_MembersInjector;
import com.ixmelia.ui.activity.SignWOActivity;
import com.ixmelia.ui.activity.SignWOActivity_MembersInjector;
import com.ixmelia.ui.activity.TextEditActivity;
import com.ixmelia.ui.activity.TextEditActivity_MembersInjector;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.adapter.holder.JobMonitorViewHolder;
import com.ixmelia.ui.adapter.holder.JobMonitorViewHolder_MembersInjector;
import com.ixmelia.ui.adapter.holder.RScreenViewHolder;
import com.ixmelia.ui.adapter.holder.RScreenViewHolder_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build(), because the constructor is private. The component
 * holds no state beyond the fields set in initialize().
 */
public final class DaggerMainComponent implements MainComponent {
  /**
   * Memoizing provider: the first get() builds the LoginManager through the module factory, and
   * later calls return that same object for the life of this component.
   */
  private Provider<LoginManager> provideLoginManagerProvider;

  /**
   * These six adapters are read only by the login manager factory. Each one forwards to
   * AppComponent on every get() and caches nothing itself.
   */
  private PreferencesProvider getPreferencesProvider;

  private SoapClientProvider getSoapClientProvider;

  private SoapApiWrapperProvider getSoapApiWrapperProvider;

  private OfflineModeManagerProvider getOfflineModeManagerProvider;

  private SessionManagerProvider getSessionManagerProvider;

  private DatabaseWrapperProvider getDatabaseWrapperProvider;

  /**
   * Read by every injection helper, so the AppComponent getters run again on each inject(...) call
   * instead of once at build time.
   */
  private AppComponent appComponent;

  /**
   * Called only from Builder.build(), after that method has checked that both the module and
   * AppComponent are non-null.
   */
  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starts an empty Builder. Both mainModule(...) and appComponent(...) must be called before
   * build(), or build() throws IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The adapters capture builder.appComponent directly rather than the field, so the field
   * assignment at the end does not need to come first.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.getPreferencesProvider = new PreferencesProvider(builder.appComponent);
    this.getSoapClientProvider = new SoapClientProvider(builder.appComponent);
    this.getSoapApiWrapperProvider = new SoapApiWrapperProvider(builder.appComponent);
    this.getOfflineModeManagerProvider = new OfflineModeManagerProvider(builder.appComponent);
    this.getSessionManagerProvider = new SessionManagerProvider(builder.appComponent);
    this.getDatabaseWrapperProvider = new DatabaseWrapperProvider(builder.appComponent);
    // The factory receives the module plus the six adapters. DoubleCheck then makes creation
    // happen at most once, even if get() races across threads.
    this.provideLoginManagerProvider =
        DoubleCheck.provider(
            MainModule_ProvideLoginManagerFactory.create(
                builder.mainModule,
                getPreferencesProvider,
                getSoapClientProvider,
                getSoapApiWrapperProvider,
                getOfflineModeManagerProvider,
                getSessionManagerProvider,
                getDatabaseWrapperProvider));
    // Copied last because only the injection helpers read this field, and none of them can run
    // until the constructor returns.
    this.appComponent = builder.appComponent;
  }

  @Override
  public LoginManager getLoginManager() {
    // The first call builds the LoginManager and pulls Preferences, SoapClient, SoapApiWrapper,
    // OfflineModeManager, SessionManager and DatabaseWrapper from AppComponent; every later call
    // returns the cached object.
    return provideLoginManagerProvider.get();
  }

  /**
   * Each inject overload discards the helper's return value; the target is changed in place.
   */
  @Override
  public void inject(JobMonitorActivity target) {
    injectJobMonitorActivity(target);
  }

  @Override
  public void inject(MActivity target) {
    injectMActivity(target);
  }

  @Override
  public void inject(BActivity target) {
    injectBActivity(target);
  }

  @Override
  public void inject(TextEditActivity target) {
    injectTextEditActivity(target);
  }

  @Override
  public void inject(SignWOActivity target) {
    injectSignWOActivity(target);
  }

  @Override
  public void inject(JobMonitorViewHolder target) {
    injectJobMonitorViewHolder(target);
  }

  @Override
  public void inject(RScreenViewHolder target) {
    injectRScreenViewHolder(target);
  }

  @Override
  public void inject(RActivity target) {
    injectRActivity(target);
  }

  @Override
  public void inject(BaseMainActivity target) {}

  /**
   * Sets six fields in a fixed order: data manager, preferences, server resources, offline mode
   * manager, database wrapper, notification utils. If a getter returns null, a
   * NullPointerException stops injection, and the fields set before it stay set.
   */
  private JobMonitorActivity injectJobMonitorActivity(JobMonitorActivity instance) {
    // checkNotNull throws NullPointerException with the given message when the AppComponent getter
    // returns null, so a null value is never written into the target.
    JobMonitorActivity_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorActivity_MembersInjector.injectOfflineModeManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOfflineModeManager(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorActivity_MembersInjector.injectDatabaseWrapper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDatabaseWrapper(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorActivity_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Injects seven fields, the six that JobMonitorActivity gets plus keyboard utils, each
   * null-checked the same way.
   */
  private MActivity injectMActivity(MActivity instance) {
    MActivity_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    MActivity_MembersInjector.injectDatabaseWrapper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDatabaseWrapper(),
            "Cannot return null from a non-@Nullable component method"));
    MActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    MActivity_MembersInjector.injectKeyboardUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getKeyboardUtils(),
            "Cannot return null from a non-@Nullable component method"));
    MActivity_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    MActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    MActivity_MembersInjector.injectOfflineModeManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOfflineModeManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same seven values as MActivity, in a slightly different order: offline mode manager before
   * server resources.
   */
  private BActivity injectBActivity(BActivity instance) {
    BActivity_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    BActivity_MembersInjector.injectDatabaseWrapper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDatabaseWrapper(),
            "Cannot return null from a non-@Nullable component method"));
    BActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    BActivity_MembersInjector.injectKeyboardUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getKeyboardUtils(),
            "Cannot return null from a non-@Nullable component method"));
    BActivity_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    BActivity_MembersInjector.injectOfflineModeManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOfflineModeManager(),
            "Cannot return null from a non-@Nullable component method"));
    BActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The smallest set: only preferences, notification utils and server resources; no data manager,
   * database wrapper or offline mode manager.
   */
  private TextEditActivity injectTextEditActivity(TextEditActivity instance) {
    TextEditActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    TextEditActivity_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    TextEditActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Six fields, matching JobMonitorActivity's set, with no keyboard utils.
   */
  private SignWOActivity injectSignWOActivity(SignWOActivity instance) {
    SignWOActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    SignWOActivity_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    SignWOActivity_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    SignWOActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    SignWOActivity_MembersInjector.injectDatabaseWrapper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDatabaseWrapper(),
            "Cannot return null from a non-@Nullable component method"));
    SignWOActivity_MembersInjector.injectOfflineModeManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOfflineModeManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Seven fields including keyboard utils; the holder is injected the same way as an activity, by
   * a call to inject with it as the target.
   */
  private JobMonitorViewHolder injectJobMonitorViewHolder(JobMonitorViewHolder instance) {
    JobMonitorViewHolder_MembersInjector.injectDatabaseWrapper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDatabaseWrapper(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorViewHolder_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorViewHolder_MembersInjector.injectOfflineModeManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOfflineModeManager(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorViewHolder_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorViewHolder_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorViewHolder_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    JobMonitorViewHolder_MembersInjector.injectKeyboardUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getKeyboardUtils(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same six values as JobMonitorViewHolder minus keyboard utils.
   */
  private RScreenViewHolder injectRScreenViewHolder(RScreenViewHolder instance) {
    RScreenViewHolder_MembersInjector.injectDatabaseWrapper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDatabaseWrapper(),
            "Cannot return null from a non-@Nullable component method"));
    RScreenViewHolder_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    RScreenViewHolder_MembersInjector.injectOfflineModeManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOfflineModeManager(),
            "Cannot return null from a non-@Nullable component method"));
    RScreenViewHolder_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    RScreenViewHolder_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    RScreenViewHolder_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Six fields, the same set as JobMonitorActivity and in the same order.
   */
  private RActivity injectRActivity(RActivity instance) {
    RActivity_MembersInjector.injectDataManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideDataManager(),
            "Cannot return null from a non-@Nullable component method"));
    RActivity_MembersInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    RActivity_MembersInjector.injectServerResources(
        instance,
        Preconditions.checkNotNull(
            appComponent.getServerResources(),
            "Cannot return null from a non-@Nullable component method"));
    RActivity_MembersInjector.injectOfflineModeManager(
        instance,
        Preconditions.checkNotNull(
            appComponent.getOfflineModeManager(),
            "Cannot return null from a non-@Nullable component method"));
    RActivity_MembersInjector.injectDatabaseWrapper(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDatabaseWrapper(),
            "Cannot return null from a non-@Nullable component method"));
    RActivity_MembersInjector.injectNotificationUtils(
        instance,
        Preconditions.checkNotNull(
            appComponent.getNotificationUtils(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Collects the two required inputs. Calling a setter again replaces the earlier value, and a
   * null argument throws NullPointerException at once instead of waiting for build().
   */
  public static final class Builder {
    private MainModule mainModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module is checked first. If both inputs are missing, the message names MainModule.
     */
    public MainComponent build() {
      if (mainModule == null) {
        // The message is built from the class's canonical name followed by " must be set".
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }

      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }

      return new DaggerMainComponent(this);
    }

    /**
     * Returns this so the calls can be chained: builder().mainModule(m).appComponent(a).build().
     */
    public Builder mainModule(MainModule mainModule) {
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.getPreferences() to Provider so the login manager factory can take it. A
   * null result throws NullPointerException on get(), not at construction.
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

  /**
   * Same adapter pattern for SoapClient: a fresh AppComponent call on every get(), with null
   * rejected.
   */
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

  /**
   * Same adapter pattern for SoapApiWrapper.
   */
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

  /**
   * Same adapter pattern for OfflineModeManager.
   */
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

  /**
   * Same adapter pattern for SessionManager, which the injection helpers do not use; only the
   * login manager factory needs it.
   */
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

  /**
   * Same adapter pattern for DatabaseWrapper.
   */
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
}
