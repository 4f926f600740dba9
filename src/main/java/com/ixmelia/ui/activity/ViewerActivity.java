/*
 * Shows the activity_viewer layout and installs its toolbar as the action bar; call actions are
 * ignored. Both color providers return 0, which Android treats as fully transparent, so the
 * toolbar and status bar get that color.
 */
package com.ixmelia.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.ui.activity.base.BaseMainActivity;

public class ViewerActivity extends BaseMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        ButterKnife.bind(this);
        getComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void executeCallAction(CallAction action) {

    }

    @Override
    public int provideColorPrimary() {
        return 0;
    }

    @Override
    public int provideColorPrimaryDark() {
        return 0;
    }
}
