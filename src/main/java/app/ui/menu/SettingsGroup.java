package app.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.google.android.material.button.MaterialButton;

import settingsmenu.MenuController;
import settingsmenu.SettingsMenuItem;
import widget.DraggableLayout;

import java.util.Vector;

/**
 * A settings screen built from its items. The layout is built on first use and then reused. A
 * draggable group shows its items in the order stored in its setting.
 */
public class SettingsGroup implements DraggableLayout.OnViewSwapListener {

    public final int iconRes;
    public final int textRes;

    public final boolean draggable;
    public final MenuController listener;
    public LinearLayout layout;
    public final Vector<SettingsMenuItem> items = new Vector<>();
    public Setting setting;

    public SettingsGroup(int iconRes, int textRes, MenuController listener) {
        // Update the fields.
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.draggable = false;
        // Update listener.
        this.listener = listener;
    }

    public SettingsGroup(int iconRes, int textRes, boolean draggable, Setting setting, MenuController listener) {
        // Update the fields.
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.draggable = draggable;
        this.setting = setting;
        // Update listener.
        this.listener = listener;
    }

    /**
     * By default back is not consumed. Subclasses override this to step back inside the group
     * first.
     */
    public boolean handleBack() {
        return false;
    }

    public View createView(LayoutInflater inflater) {
        // Built only on the first call. Later calls return the same layout, so items are not
        // inflated twice and callers can remove the view by identity.
        if (this.layout == null) {
            // Retrieve the context.
            Context context = inflater.getContext();
            // Check if draggable.
            if (draggable) {
                // Create a draggable linear layout.
                DraggableLayout layout = new DraggableLayout(context);
                // Specify that layout is vertical with all elements in one column.
                layout.setOrientation(LinearLayout.VERTICAL);
                // Read the ordered indices from storage.
                String orderString = Settings.getString(setting);
                // The setting holds comma-separated item indices. For example, "2,0,1" shows item
                // 2 first. Every entry must parse as an int and lie within the size of items, or
                // the call throws.
                String[] indices = orderString.split(",");
                // Loop on the indices in custom order.
                for (String index : indices) {
                    // Retrieve the view.
                    View view = items.get(Integer.parseInt(index)).inflateView(inflater);
                    // Create wrapper around view.
                    LinearLayout wrapper = (LinearLayout) inflater.inflate(R.layout.draggable_setting, null);
                    // Add the view as a child of the wrapper.
                    wrapper.addView(view);
                    // The tag keeps the item's original index as a string, so the order can be
                    // read back after drags.
                    wrapper.setTag(index);
                    // Create linear layout parameters that expand and fill parent.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Width 0 with weight 1 makes the item take the row space left beside the drag
                    // handle.
                    params.weight = 1.0f;
                    // Set the layout parameters that expand and fill.
                    view.setLayoutParams(params);
                    // Retrieve the drag handle.
                    View handle = wrapper.findViewById(R.id.draghandle);
                    // Add the wrapper to the outer layout.
                    layout.addView(wrapper);
                    // Install drag support; the handle drags the whole row.
                    layout.setViewDraggable(wrapper, handle);
                    // Set the order listener.
                    layout.setOnViewSwapListener(this);
                }
                // Update the layout reference.
                this.layout = layout;
            } else {
                // Create the menu layout.
                LinearLayout layout = new LinearLayout(context);
                // Specify that layout is vertical with all elements in one column.
                layout.setOrientation(LinearLayout.VERTICAL);
                // Add the child menu items to the menu layout.
                for (SettingsMenuItem item : items) {
                    // Non-draggable groups show their items in the order they were added.
                    layout.addView(item.inflateView(inflater));
                }
                // Update the layout reference.
                this.layout = layout;
            }
        }
        // Return the constructed layout.
        return layout;
    }

    /**
     * Called before the two rows change places: stores the order of the row tags as it will be
     * after the swap.
     */
    @Override
    public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
        String[] order = new String[layout.getChildCount()];
        for (int i = 0; i < order.length; i++) {
            order[i] = (String) layout.getChildAt(i).getTag();
        }
        order[firstPosition] = (String) secondView.getTag();
        order[secondPosition] = (String) firstView.getTag();
        Settings.preferences.edit().putString(setting.getKey(), String.join(",", order)).apply();
    }

    /**
     * A new button is built on each call. It shows the group icon at the start and a chevron at
     * the end, and clicking it opens this group.
     */
    public View createButton(LayoutInflater inflater) {
        // Retrieve the context.
        Context context = inflater.getContext();
        // Create the button with menu widget layout.
        Button button = (MaterialButton)
                inflater.inflate(R.layout.settings_menu_button, null);
        // Update the start and end drawables.
        button.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawable(iconRes),
                null,
                context.getDrawable(R.drawable.ic_chevron_right_black_24dp),
                null);
        // Update the text.
        button.setText(context.getText(textRes));
        // Add on click listener to replace the view.
        button.setOnClickListener(new GroupClickListener(this));
        // Return the button.
        return button;
    }

}
