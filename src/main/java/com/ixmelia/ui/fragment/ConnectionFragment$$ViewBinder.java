/*
 * Connects ConnectionFragment's widget fields to the views of its inflated layout, and disconnects
 * them again. bind looks up each resource id with findRequiredView, casts the result to the
 * field's declared type with castView and stores it on the target. For the test button it also
 * installs a click listener that forwards to onTestClicked. unbind sets all fourteen fields back
 * to null, so bind must run before the fragment touches any of them.
 */
package com.ixmelia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixmelia.R;

public class ConnectionFragment$$ViewBinder<T extends ConnectionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description goes with each lookup so that a missing view, or a view of the wrong
   * type, is reported by field name. findRequiredView throws rather than returning null, so every
   * id listed here must exist in source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.httpsCheckBox, "field 'httpsCheckBox'");
    target.httpsCheckBox = finder.castView(view, R.id.httpsCheckBox, "field 'httpsCheckBox'");
    view = finder.findRequiredView(source, R.id.hostLabel, "field 'hostLabel'");
    target.hostLabel = finder.castView(view, R.id.hostLabel, "field 'hostLabel'");
    view = finder.findRequiredView(source, R.id.portLabel, "field 'portLabel'");
    target.portLabel = finder.castView(view, R.id.portLabel, "field 'portLabel'");
    view = finder.findRequiredView(source, R.id.wsaLabel, "field 'wsaLabel'");
    target.wsaLabel = finder.castView(view, R.id.wsaLabel, "field 'wsaLabel'");
    view = finder.findRequiredView(source, R.id.namespaceLabel, "field 'namespaceLabel'");
    target.namespaceLabel = finder.castView(view, R.id.namespaceLabel, "field 'namespaceLabel'");
    view = finder.findRequiredView(source, R.id.serviceLabel, "field 'serviceLabel'");
    target.serviceLabel = finder.castView(view, R.id.serviceLabel, "field 'serviceLabel'");
    view = finder.findRequiredView(source, R.id.timeoutLabel, "field 'timeoutLabel'");
    target.timeoutLabel = finder.castView(view, R.id.timeoutLabel, "field 'timeoutLabel'");
    // This view is both a field and a click target, which is why its description names the field
    // and the method.
    view = finder.findRequiredView(source, R.id.testConnectionButton, "field 'testConnectionButton' and method 'onTestClicked'");
    target.testConnectionButton = finder.castView(view, R.id.testConnectionButton, "field 'testConnectionButton'");
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps on
    // the test button do not start several connection tests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTestClicked();
      }
    });
    // From here on, the layout ids end in Text while the fields end in Edit; for example,
    // R.id.hostText is stored in hostEdit.
    view = finder.findRequiredView(source, R.id.hostText, "field 'hostEdit'");
    target.hostEdit = finder.castView(view, R.id.hostText, "field 'hostEdit'");
    view = finder.findRequiredView(source, R.id.portText, "field 'portEdit'");
    target.portEdit = finder.castView(view, R.id.portText, "field 'portEdit'");
    view = finder.findRequiredView(source, R.id.wsaText, "field 'wsaEdit'");
    target.wsaEdit = finder.castView(view, R.id.wsaText, "field 'wsaEdit'");
    view = finder.findRequiredView(source, R.id.namespaceText, "field 'namespaceEdit'");
    target.namespaceEdit = finder.castView(view, R.id.namespaceText, "field 'namespaceEdit'");
    view = finder.findRequiredView(source, R.id.serviceText, "field 'serviceEdit'");
    target.serviceEdit = finder.castView(view, R.id.serviceText, "field 'serviceEdit'");
    view = finder.findRequiredView(source, R.id.timeoutText, "field 'timeoutEdit'");
    target.timeoutEdit = finder.castView(view, R.id.timeoutText, "field 'timeoutEdit'");
  }

  /**
   * Clearing the references lets the fragment drop its views; any use of these fields after unbind
   * sees null.
   */
  @Override public void unbind(T target) {
    target.httpsCheckBox = null;
    target.hostLabel = null;
    target.portLabel = null;
    target.wsaLabel = null;
    target.namespaceLabel = null;
    target.serviceLabel = null;
    target.timeoutLabel = null;
    target.testConnectionButton = null;
    target.hostEdit = null;
    target.portEdit = null;
    target.wsaEdit = null;
    target.namespaceEdit = null;
    target.serviceEdit = null;
    target.timeoutEdit = null;
  }
}
