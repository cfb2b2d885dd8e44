package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's dialog builder: an appcompat AlertDialog.Builder. */
public class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Context context) {
        super(context);
    }

    public AlertDialog g() {
        return show();
    }
}
