/*
 * Declares the activity-scoped Dagger component for the main screens and two view holders. It
 * takes bindings from MainModule and depends on AppComponent, which provides the values that
 * DaggerMainComponent's injection helpers read.
 */
package com.ixmelia.di.component;

import com.ixmelia.di.module.MainModule;
import com.ixmelia.di.provisions.MainComponentProvisions;
import com.ixmelia.di.scope.ActivityScope;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.MActivity;
import com.ixmelia.ui.activity.RActivity;
import com.ixmelia.ui.activity.SignWOActivity;
import com.ixmelia.ui.activity.TextEditActivity;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.adapter.holder.JobMonitorViewHolder;
import com.ixmelia.ui.adapter.holder.RScreenViewHolder;

import dagger.Component;

/**
 * Listing AppComponent under dependencies makes it a required builder input. Values are taken from
 * its getter methods, not from its internal bindings.
 */
@Component(dependencies = {AppComponent.class}, modules = {MainModule.class})
@ActivityScope
public interface MainComponent extends MainComponentProvisions {
  void inject(MActivity target);

  void inject(BActivity target);

  void inject(SignWOActivity target);

  void inject(TextEditActivity target);

  void inject(BaseMainActivity target);

  void inject(JobMonitorActivity target);

  void inject(JobMonitorViewHolder target);

  void inject(RScreenViewHolder target);

  void inject(RActivity target);
}
