/*
 * Checks a setting's default, a write through Settings.setInt, and which registered listeners hear
 * that write, using a separate preferences file.
 */
package com.valrora.app.features.settings.domain;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valrora.app.features.settings.types.Setting;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void defaultsAndListenersFollowThePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.preferences = context.getSharedPreferences("settings-test", Context.MODE_PRIVATE);
        List<Setting> voice = new ArrayList<>();
        List<Setting> all = new ArrayList<>();
        // The VOICE listener must stay silent when another setting changes, while the ALL listener
        // hears the change, here WAYPOINT_ICON exactly once.
        Settings.registerListener(Setting.VOICE, voice::add);
        Settings.registerListener(Setting.ALL, all::add);

        // Before any write, WAYPOINT_ICON reads its default of 1.
        assertEquals(1, Settings.getInt(Setting.WAYPOINT_ICON));
        Settings.setInt(Setting.WAYPOINT_ICON, 5);

        assertEquals(5, Settings.getInt(Setting.WAYPOINT_ICON));
        assertEquals(List.of(), voice);
        assertEquals(List.of(Setting.WAYPOINT_ICON), all);
    }
}
