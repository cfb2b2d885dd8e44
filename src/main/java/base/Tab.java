package base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;

import java.util.Timer;

import app.ui.binding.TabButtonBinding;

/**
 * One page of the tab card: its button (title, icon, colour) and the view it opens.
 */
public abstract class Tab {
    public final Tabs tabs;
    public Activity context;
    public TabButtonBinding binding;
    public Timer timer = new Timer();
    public boolean stopped;

    public Tab(Tabs tabs) {
        this.tabs = tabs;
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract String getTitle();

    public abstract int getIcon();

    /** A colour resource for the icon, or 0 for the default. */
    public abstract int getColor();

    public void onDetach() {
    }

    /** The page was closed. */
    public void reset() {
        onDetach();
    }
}
