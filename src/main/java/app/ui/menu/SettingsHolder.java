package app.ui.menu;

import android.content.Context;
import android.widget.TextView;

import com.valrora.app.features.settings.types.Setting;

/**
 * A single-choice setting as its dialog edits it: the setting, the string array of its choices and
 * the view that shows the chosen one.
 */
public class SettingsHolder {
    public final Setting setting;
    public final Context context;
    public final int arrayRes;
    public final TextView valueView;

    public SettingsHolder(Setting setting, Context context, int arrayRes, TextView valueView) {
        this.setting = setting;
        this.context = context;
        this.arrayRes = arrayRes;
        this.valueView = valueView;
    }
}
