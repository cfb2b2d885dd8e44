package tabs;

import android.graphics.Rect;
import android.view.WindowInsets;

import com.valrora.app.MainActivity;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;

import util.DrawableUtils;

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
            WindowInsets insets = DrawableUtils.getWindowInsets(activity);
            if(insets != null && activity.map  != null) {
                // the tab bar covers the left side of the map
                int left = insets.getSystemWindowInsetLeft() + activity.tabs.getWidth();
                int top = insets.getSystemWindowInsetTop();
                int right = insets.getSystemWindowInsetRight();
                int bottom = insets.getSystemWindowInsetBottom();
                activity.map.padding = new Rect(left, top, right, bottom);
                if(activity.map.overlay != null) {
                    // The overlay gets a bottom inset of 0, while the map padding keeps the system
                    // bottom inset.
                    activity.map.overlay.setInsets(left, top, right, 0);
                }
            }
        }
    }
}
