/*
 * Maps the three tagged layouts to their binding classes both ways: getDataBinder turns a layout
 * id plus its inflated root into a new binding, and getLayoutId turns a root's tag back into the
 * layout id.
 */
package androidx.databinding;

import android.view.View;

import com.valrora.app.R;

import app.ui.binding.MainScreenBindingImpl;
import app.ui.binding.StatusWidgetBindingImpl;
import app.ui.binding.TabButtonBinding;

/**
 * What the data-binding compiler generates (DataBindingUtil creates it by name): the layouts the
 * app inflates through DataBindingUtil, each to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Both the id and the root's tag must match, so a main root passed under the status_widget
        // id gets null rather than a binding of the wrong shape.
        if (layoutId == R.layout.main && "layout/main_0".equals(tag))
            return new MainScreenBindingImpl(component, view);
        if (layoutId == R.layout.status_widget && "layout/status_widget_0".equals(tag))
            return new StatusWidgetBindingImpl(component, view);
        if (layoutId == R.layout.tab_button && "layout/tab_button_0".equals(tag))
            return new TabButtonBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root inflation is never mapped; each such request gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/main_0".equals(tag)) return R.layout.main;
        if ("layout/status_widget_0".equals(tag)) return R.layout.status_widget;
        if ("layout/tab_button_0".equals(tag)) return R.layout.tab_button;
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
