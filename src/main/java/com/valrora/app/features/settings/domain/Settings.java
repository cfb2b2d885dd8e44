/*
 * Gives static access to settings stored in one SharedPreferences object, which must be assigned
 * to preferences before any other member is used. Reads fall back to per-type default tables keyed
 * by Setting, and registerListener wraps a callback in a SettingChangeListener.
 */
package com.valrora.app.features.settings.domain;

import android.content.SharedPreferences;

import app.settings.callbacks.SettingSelectionListener;
import com.valrora.app.features.settings.types.Setting;

import java.util.HashMap;
import java.util.Vector;

public class Settings {

    public static SharedPreferences preferences;

    /**
     * Each Setting read through getBoolean or getInt needs an entry here or in intDefaults. A
     * missing entry yields null, which throws NullPointerException when it is unboxed as the
     * default argument.
     */
    public static final HashMap<Setting, Boolean> booleanDefaults = new HashMap<Setting, Boolean>() {{
        put(Setting.WAYPOINT_DRAGABLE, false);
        put(Setting.KEEP_SCREEN_ON, true);
        put(Setting.SATELLITE_VIEW, false);
        put(Setting.VOICE, false);
        put(Setting.FISHFINDER, true);
        put(Setting.ROTATE_ON_FOLLOW, false);
    }};
    public static final HashMap<Setting, Integer> intDefaults = new HashMap<Setting, Integer>() {{
        put(Setting.BOAT_ICON, 14);
        put(Setting.WAYPOINT_ICON, 1);
        put(Setting.WHEN_ARRIVING, 0);
        put(Setting.NIGHTMODE, -1);
        put(Setting.VECTOR_MAPS_COUNT, 0);
    }};
    public static final HashMap<Setting, String> stringDefaults = new HashMap<Setting, String>(){{
        put(Setting.MAPS_ORDER, "0,1");
        put(Setting.WIFI_BROADCAST, "255.255.255.255");
        put(Setting.FISHFINDER_ADDRESS, "239.255.0.1");
        put(Setting.TILE_URL, "https://mt0.google.com/vt/");
        put(Setting.MAPS_CATALOGUE_URL, "https://maps.example/osm/maps.json");
    }};

    public static void registerListener(Setting setting, SettingSelectionListener listener) {
        SettingChangeListener changeListener = new SettingChangeListener(setting.getKey(), listener);
        preferences.registerOnSharedPreferenceChangeListener(changeListener);
        listeners.add(changeListener);
    }

    /**
     * SharedPreferences holds its change listeners only weakly, so this list keeps each registered
     * wrapper reachable.
     */
    public static Vector<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new Vector<>();

    public static boolean getBoolean(Setting setting) {
        return preferences.getBoolean(setting.getKey(), booleanDefaults.get(setting));
    }

    public static int getInt(Setting setting) {
        return preferences.getInt(setting.getKey(), intDefaults.get(setting));
    }

    public static String getString(Setting setting) {
        // A missing default here does not throw as in the numeric getters; the method returns null
        // when the key is unset.
        return preferences.getString(setting.getKey(), stringDefaults.get(setting));
    }

    public static void setInt(Setting setting, int value){
        // apply updates the in-memory value at once and writes to disk in the background, and
        // registered listeners are notified of the change.
        preferences.edit().putInt(setting.getKey(), value).apply();
    }
}
