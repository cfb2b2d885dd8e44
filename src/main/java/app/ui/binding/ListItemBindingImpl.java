/*
 * Binds a list row from mapBindings slots 0 to 3, using three variables whose setters store the
 * value, set a dirty bit and request a rebind. The bits are 0x1 for tint, 0x4 for image, 0x8 for
 * label and 0x10 for a full pass. executeBindings snapshots and clears the bits under the lock,
 * then applies only the parts whose bits are set. setVariable routes ids 2, 4 and 5 to those
 * setters.
 */
package app.ui.binding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valrora.app.R;

public class ListItemBindingImpl extends ListItemBinding {
  /**
   * Starts with every bit set; the private constructor overwrites it with 0x10 before the first
   * rebind.
   */
  public long mDirtyFlags = -1L;

  public final TextView labelView;

  public final ImageView icon;

  public final ImageView tintView;

  public ListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }
  private ListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[0]
        );
    this.container.setTag(null);
    this.labelView = (android.widget.TextView) bindings[1];
    this.labelView.setTag(null);
    this.icon = (android.widget.ImageView) bindings[2];
    this.icon.setTag(null);
    this.tintView = (android.widget.ImageView) bindings[3];
    this.tintView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // 0x10 is set only here and lies in every mask in executeBindings(), so the first pass
      // applies colors, label, image and tint together.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared in one locked step, so a setter that runs during binding
    // sets a fresh bit and its own rebind request instead of being wiped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int tintColor = mTintColor;
    android.graphics.drawable.Drawable image = mImage;
    java.lang.String label = mLabel;
    int labelTextColor = 0;
    int iconTintColor = 0;

    // The 0x12 mask holds 0x10 plus 0x2, and no setter here sets 0x2, so the foreground colors are
    // read only on a full pass. For example, after only setLabel the flags are 0x8, 0x8 & 0x12 is
    // 0, and the colors are left alone.
    if ((dirtyFlags & 0x12L) != 0) {
        if((dirtyFlags & 0x12L) != 0) {
            dirtyFlags |= 0x20L;
            dirtyFlags |= 0x80L;
        }
        labelTextColor = getColorFromResource(labelView, R.color.foreground);
        iconTintColor = getColorFromResource(icon, R.color.foreground);
    }
    if ((dirtyFlags & 0x12L) != 0) {
        this.labelView.setTextColor(labelTextColor);
        // Image tint lists need API 21, so older builds keep the icon's existing tint.
        if (getBuildSdkInt() >= 21) {
            this.icon.setImageTintList(ColorStateList.valueOf(iconTintColor));
        }
    }
    // The 0x18 mask is the label bit or a full pass. With only setLabel, 0x8 & 0x18 is nonzero, so
    // the label is checked.
    if ((dirtyFlags & 0x18L) != 0) {
        // only replace the text when its contents actually differ
        CharSequence oldText = this.labelView.getText();
        // The label is skipped when it is the same reference as the current text, or when it is
        // null and the current text is empty.
        if (label != oldText && (label != null || oldText.length() != 0)) {
            if ((Object) label instanceof Spanned) {
                if (!label.equals(oldText)) {
                    this.labelView.setText(label);
                }
            } else {
                // Compares lengths, then each char until the first difference. For example, "abc"
                // over "abd" differs at index 2, so setText runs; "abc" over "abc" leaves the view
                // untouched.
                boolean changed;
                // A null on exactly one side counts as a change.
                if ((label == null) != (oldText == null)) {
                    changed = true;
                } else if (label == null) {
                    changed = false;
                } else {
                    int length = label.length();
                    changed = length != oldText.length();
                    for (int i = 0; !changed && i < length; i++) {
                        changed = label.charAt(i) != oldText.charAt(i);
                    }
                }
                if (changed) {
                    this.labelView.setText(label);
                }
            }
        }
    }
    // The 0x14 mask is the image bit or a full pass. A null image is passed through as well.
    if ((dirtyFlags & 0x14L) != 0) {
        this.icon.setImageDrawable(image);
    }
    // The 0x11 mask is the tint bit or a full pass. The tint goes to tintView, not to icon, which
    // only ever gets the foreground color.
    if ((dirtyFlags & 0x11L) != 0 && getBuildSdkInt() >= 21) {
        this.tintView.setImageTintList(ColorStateList.valueOf(tintColor));
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setTintColor(int TintColor) {
    this.mTintColor = TintColor;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies with id 2, the same id that setVariable maps to the tint.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setImage(Drawable Image) {
    this.mImage = Image;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setLabel(String Label) {
    this.mLabel = Label;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Resets to the full-pass bit alone and drops any per-field bits. 0x10 lies in every mask,
      // so nothing is lost.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch (variableId) {
      // A value of the wrong type for its id throws ClassCastException at the cast, and a null for
      // id 2 throws NullPointerException on unboxing.
      case 2: setTintColor((Integer) variable); return true;
      case 4: setImage((Drawable) variable); return true;
      case 5: setLabel((String) variable); return true;
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
