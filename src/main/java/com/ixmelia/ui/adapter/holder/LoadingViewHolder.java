/*
 * Holds the progress indicator for a loading row; binding happens in the constructor, and the
 * holder has no other behaviour.
 */
package com.ixmelia.ui.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class LoadingViewHolder extends RecyclerView.ViewHolder {

    ProgressBar progressBar;

    public LoadingViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
