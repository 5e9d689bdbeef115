/*
 * Gives typed access to six views of the video player layout, each looked up once by id when the
 * binding is built. The layout binds no variables or observable fields, so every update hook does
 * nothing and never reports pending work.
 */
package com.brisania.education.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;

/**
 * The binding of res/layout/activity_video_player.xml, written by hand in the form the data
 * binding compiler generates (this build has no such compiler). The layout has no variables.
 */
public class ActivityVideoPlayerBinding extends ViewDataBinding {

    public final TextView descriptionText;
    public final LinearLayout bottomLayout;
    public final FrameLayout playerContainer;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final LinearLayout controlsLayout;

    public ActivityVideoPlayerBinding(DataBindingComponent component, View root) {
        // The last argument is the count of observed local fields; it is zero here, which matches
        // onFieldChange always returning false.
        super(component, root, 0);
        // findViewById returns null for an id that is not in the inflated layout, so each field is
        // non-null only if its view exists.
        descriptionText = root.findViewById(R.id.description_text);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        playerContainer = root.findViewById(R.id.player_container);
        recyclerView = root.findViewById(R.id.recycler_view);
        progressBar = root.findViewById(R.id.progress_bar);
        controlsLayout = root.findViewById(R.id.controls_layout);
        // Tags the root view with this binding so the binding can be retrieved from that view
        // later.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
