/*
 * Shows one boolean setting as a switch and saves every toggle to the shared preferences under the
 * setting's key. inflateView builds the switch with its label and start icon, registers this
 * object as the change listener, and then sets the initial state from isChecked, which a subclass
 * may override to read the state from elsewhere.
 */
package app.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.google.android.material.switchmaterial.SwitchMaterial;

import settingsmenu.SettingsMenuItem;

public class BooleanSettingItem implements SettingsMenuItem, CompoundButton.OnCheckedChangeListener {

	public final Setting setting;
	public final int labelRes;
	public final int iconRes;

	public BooleanSettingItem(Setting setting, int labelRes, int iconRes) {
		this.setting = setting;
		this.labelRes = labelRes;
		this.iconRes = iconRes;
	}

	/**
	 * The listener is attached before setChecked, so setting the initial state can call
	 * onCheckedChanged and store the value just read.
	 */
	@Override
	public View inflateView(LayoutInflater inflater) {
		// Create the switch.
		SwitchMaterial materialSwitch = (SwitchMaterial) inflater.inflate(R.layout.settings_menu_item_bool, null);
		// Set the text.
		materialSwitch.setText(labelRes);
		// Update the icon.
		materialSwitch.setCompoundDrawablesWithIntrinsicBounds(inflater.getContext().getDrawable(iconRes), null, null, null);
		// Add the checked changed listener.
		materialSwitch.setOnCheckedChangeListener(this);
		// Update the checked state.
		materialSwitch.setChecked(isChecked());
		return materialSwitch;
	}

	public boolean isChecked() {
		return Settings.getBoolean(setting);
	}

	/**
	 * apply() changes the in-memory preferences at once and writes them to disk in the background.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Store the new checked state.
		Settings.preferences.edit().putBoolean(setting.getKey(), isChecked).apply();
	}

}
