/*
 * Abstract binding for a list row that holds an image, a label, a tint color and the container
 * FrameLayout. The setters are left to the subclass, which stores each value and schedules a
 * rebind.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ListItemBinding extends ViewDataBinding {
  public Drawable mImage;

  public String mLabel;

  public int mTintColor;

  public final FrameLayout container;

  public ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setTintColor(int TintColor);

  public abstract void setImage(Drawable Image);

  public abstract void setLabel(String Label);
}
