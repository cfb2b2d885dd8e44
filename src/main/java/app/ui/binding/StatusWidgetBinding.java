/*
 * Abstract binding that holds one icon Drawable for a status widget. The table view argument is
 * accepted but not stored, and the subclass implements setIcon.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TableLayout;

import androidx.databinding.ViewDataBinding;

public abstract class StatusWidgetBinding extends ViewDataBinding {
  public Drawable mIcon;

  public StatusWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableLayout statusWidgetTable) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIcon(Drawable Icon);
}
