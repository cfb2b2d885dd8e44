package base;

import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.TimerTask;

/**
 * Shows the tab's title, icon and colour on its button, then again every second on the tab's
 * timer until the tab is stopped.
 */
public class TabUpdateTask implements Runnable {
    public final Tab tab;

    public TabUpdateTask(Tab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        if (tab.stopped)
            return;
        TextView button = tab.binding.tabButton;
        button.setText(tab.getTitle());
        button.setCompoundDrawablesWithIntrinsicBounds(0, tab.getIcon(), 0, 0);
        int color = tab.getColor();
        // Without a colour of its own the icon takes the text's.
        TextViewCompat.setCompoundDrawableTintList(button, color == 0 ? button.getTextColors()
                : ColorStateList.valueOf(button.getResources().getColor(color)));
        tab.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tab.context.runOnUiThread(TabUpdateTask.this);
            }
        }, 1000);
    }
}
