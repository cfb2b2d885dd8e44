package tabs;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.valrora.app.MainActivity;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;

import insets.WindowUtils;

public class MapInsetsUpdater implements Runnable {
    public final Tabs tabs;

    public MapInsetsUpdater(Tabs tabs) {
        this.tabs = tabs;
    }

    @Override
     public void run() {
        // The listener must be a MainActivity, or this cast throws. A null listener skips the
        // update.
        MainActivity activity = (MainActivity) tabs.openCloseListener;
        if(activity != null) {
            WindowInsets insets = WindowUtils.getInsets(activity);
            if(insets != null && activity.map  != null) {
                // the open tab card covers the left side of the map, or its top when it spans the width
                boolean fullWidth = activity.tabs.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
                int left = insets.getSystemWindowInsetLeft() + (fullWidth ? 0 : activity.tabs.getWidth());
                int top = insets.getSystemWindowInsetTop() + (fullWidth ? activity.tabs.getHeight() : 0);
                int right = insets.getSystemWindowInsetRight();
                int bottom = insets.getSystemWindowInsetBottom();
                activity.map.padding = new Rect(left, top, right, bottom);
                if(activity.map.map != null) {
                    // The map gets a bottom inset of 0, while the map padding keeps the system
                    // bottom inset.
                    activity.map.map.setPadding(left, top, right, 0);
                }
            }
        }
    }
}
