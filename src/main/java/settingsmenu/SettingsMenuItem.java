package settingsmenu;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a settings page; it builds its own view.
 */
public interface SettingsMenuItem {
	View inflateView(LayoutInflater inflater);
}
