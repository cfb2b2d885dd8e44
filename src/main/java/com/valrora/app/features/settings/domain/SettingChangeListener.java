/*
 * Forwards SharedPreferences change events to a SettingSelectionListener when the changed key
 * matches the stored key. It passes the Setting that Setting.fromString returns for that key, and
 * Settings.registerListener creates one for each registered Setting.
 */
package com.valrora.app.features.settings.domain;

import android.content.SharedPreferences;

import app.settings.callbacks.SettingSelectionListener;
import com.valrora.app.features.settings.types.Setting;

public final class SettingChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final SettingSelectionListener callback;
    public final String key;

    // An empty key listens to every setting
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        if (key.equals("") || changedKey.equals(key))
            callback.onSettingChanged(Setting.fromString(changedKey));
    }

    public SettingChangeListener(String key, SettingSelectionListener subject) {
        this.key = key;
        callback = subject;
    }
}
