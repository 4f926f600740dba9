/*
 * Declares an activity-scoped Dagger component for the login-side screens. It depends on
 * AppComponent, takes bindings from LoginModule, and exposes members injection for the settings
 * and login activities and for the settings fragment.
 */
package com.ixmelia.di.component;

import com.ixmelia.di.module.LoginModule;
import com.ixmelia.di.provisions.LoginComponentProvisions;
import com.ixmelia.di.scope.ActivityScope;
import com.ixmelia.ui.activity.LoginActivity;
import com.ixmelia.ui.activity.SettingsActivity;
import com.ixmelia.ui.activity.base.BaseLoginActivity;
import com.ixmelia.ui.fragment.BaseSettingsFragment;

import dagger.Component;

@Component(dependencies = {AppComponent.class}, modules = {LoginModule.class})
@ActivityScope
public interface LoginComponent extends LoginComponentProvisions {
  void inject(SettingsActivity target);

  void inject(BaseLoginActivity target);

  void inject(LoginActivity target);

  void inject(BaseSettingsFragment target);
}
