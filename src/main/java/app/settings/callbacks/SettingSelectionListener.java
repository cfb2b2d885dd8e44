/*
 * Single-method callback that receives a Setting on change.
 */
package app.settings.callbacks;

import com.valrora.app.features.settings.types.Setting;

public interface SettingSelectionListener {
    void onSettingChanged(Setting setting);
}
