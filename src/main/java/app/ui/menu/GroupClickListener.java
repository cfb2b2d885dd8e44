package app.ui.menu;

import android.view.LayoutInflater;
import android.view.View;

import java.util.Objects;

/**
 * Opens the owner group inside the MapTab. It pushes the group on the stack, swaps its view into
 * contentLayout and hides the menu list.
 */
public final class GroupClickListener implements View.OnClickListener {

    public final SettingsGroup owner;

    public GroupClickListener(SettingsGroup owner) {
        this.owner = owner;
    }

    /**
     * owner.listener must be a MapTab. A null controller fails here, before any view changes.
     */
    @Override
    public final void onClick(View view) {
        // Retrieve the menu controller.
        MapTab parent = (MapTab) owner.listener;
        // Assert the menu controller is available.
        Objects.requireNonNull(parent);
        // Retrieve the layout inflater.
        LayoutInflater inflater = LayoutInflater.from(parent.context);
        // Clear the current settings layout.
        if (parent.groupStack.size() > 0) {
            // createView returns the cached layout once it is built. That makes this the same view
            // that was added when the previous group was shown.
            parent.contentLayout.removeView(
                    parent.groupStack.peek().createView(inflater));
        }
        // Push the next layout.
        parent.groupStack.push(owner);
        // Show the back header.
        parent.backHeader.setVisibility(View.VISIBLE);
        // Update the current menu.
        parent.currentGroup = owner;
        // Create the view.
        parent.currentView = owner.createView(inflater);
        // Hide the menu list layout.
        parent.menuList.setVisibility(View.GONE);
        // Show the newly added layout.
        parent.contentLayout.addView(parent.currentView);
    }

}
