/*
 * Binds LoginActivity's views by id for ButterKnife. bind looks up nine required views in the
 * given source, casts each one into the matching field of the target, and wires clicks on the
 * login button to onLoginClicked. unbind clears the same nine fields. The quoted description
 * strings only show up in the error raised when a view cannot be found or cast.
 */
package com.ixmelia.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixmelia.R;

public class LoginActivity$$ViewBinder<T extends com.ixmelia.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.usernameLabel, "field 'usernameLabel'");
    target.usernameLabel = finder.castView(view, R.id.usernameLabel, "field 'usernameLabel'");
    view = finder.findRequiredView(source, R.id.passwordLabel, "field 'passwordLabel'");
    target.passwordLabel = finder.castView(view, R.id.passwordLabel, "field 'passwordLabel'");
    view = finder.findRequiredView(source, R.id.deviceIdLabel, "field 'deviceIdLabel'");
    target.deviceIdLabel = finder.castView(view, R.id.deviceIdLabel, "field 'deviceIdLabel'");
    // The id and the field name differ here: usernameEditText goes into userNameEdit. The
    // description string carries the field name, so errors name the Java field.
    view = finder.findRequiredView(source, R.id.usernameEditText, "field 'userNameEdit'");
    target.userNameEdit = finder.castView(view, R.id.usernameEditText, "field 'userNameEdit'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.passwordEditText, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.savePasswordCheckBox, "field 'savePasswordCheckBox'");
    target.savePasswordCheckBox = finder.castView(view, R.id.savePasswordCheckBox, "field 'savePasswordCheckBox'");
    view = finder.findRequiredView(source, R.id.deviceIdValueTextView, "field 'deviceIdTextView'");
    target.deviceIdTextView = finder.castView(view, R.id.deviceIdValueTextView, "field 'deviceIdTextView'");
    view = finder.findRequiredView(source, R.id.appVersionTextView, "field 'appVersionTextView'");
    target.appVersionTextView = finder.castView(view, R.id.appVersionTextView, "field 'appVersionTextView'");
    // This description mentions both the field and the click method, because a missing loginButton
    // would break both bindings.
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'onLoginClicked'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass. A fast double tap therefore starts only one login.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onLoginClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled. The click listener set in bind stays attached to the button
    // view.
    target.usernameLabel = null;
    target.passwordLabel = null;
    target.deviceIdLabel = null;
    target.userNameEdit = null;
    target.passwordEdit = null;
    target.savePasswordCheckBox = null;
    target.deviceIdTextView = null;
    target.appVersionTextView = null;
    target.loginButton = null;
  }
}
