package app.ui.menu;

import android.view.LayoutInflater;
import android.view.View;

import settingsmenu.MenuItem2;

/**
 * Each inflate builds a new button that opens the group.
 */
public class SettingsGroupItem implements MenuItem2 {

	public SettingsGroup group;

	public SettingsGroupItem(SettingsGroup group) {
		this.group = group;
	}

	@Override
	public View inflateView(LayoutInflater inflater) {
		return group.createButton(inflater);
	}

}
