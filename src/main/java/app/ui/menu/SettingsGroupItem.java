/*
 * Presents a settings group as a menu item whose view is the group's button, and clicking that
 * button opens the group.
 */
package app.ui.menu;

import android.view.LayoutInflater;
import android.view.View;

import settingsmenu.SettingsMenuItem;

public class SettingsGroupItem implements SettingsMenuItem {

	public SettingsGroup group;

	public SettingsGroupItem(SettingsGroup group) {
		this.group = group;
	}

	@Override
	public View inflateView(LayoutInflater inflater) {
		return group.createButton(inflater);
	}

}
