package app.ui.menu;

import android.widget.CompoundButton;

import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeSwitchItem extends BooleanSettingItem {

    /**
     * Setting.ALL only satisfies the constructor. Both overrides here read and write the theme
     * mode instead.
     */
    public ThemeSwitchItem() {
        // Super constructor.
        super(Setting.ALL, R.string.switch_theme,
                R.drawable.ic_brightness_6_black_24dp);
    }

    @Override
    public boolean isChecked() {
        // Mode 2 is the night mode.
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /**
     * Mode 2 is night and 1 is day. The theme is applied first and then saved to NIGHTMODE.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Check which mode to switch to (2: night, 1: day).
        final int nightMode = isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        // Update the theme mode.
        AppCompatDelegate.setDefaultNightMode(nightMode);
        // Save night mode.
        Settings.setInt(Setting.NIGHTMODE, nightMode);
    }

}
