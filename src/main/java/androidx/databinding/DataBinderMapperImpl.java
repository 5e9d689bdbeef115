/*
 * Maps the app's one bound layout to its binding class, and the root view's layout tag back to
 * that layout. Any other layout, tag or id yields null or 0, which callers read as no binding.
 */
package androidx.databinding;

import android.view.View;

import com.brisania.education.R;
import com.brisania.education.databinding.ActivityVideoPlayerBinding;

/**
 * What the data binding compiler would generate for this app: DataBindingUtil creates it and
 * asks it for the binding of each bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_video_player
                ? new ActivityVideoPlayerBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The tag must match exactly, including the _0 suffix; any other tag gives 0.
        return "layout/activity_video_player_0".equals(tag) ? R.layout.activity_video_player : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
