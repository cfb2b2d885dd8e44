/*
 * Binds one icon into the ImageView at slot 1 of a three-slot layout, with the table at slot 2
 * found by id and the card at slot 0. setIcon stores the drawable, sets bit 0x1 and requests a
 * rebind. The constructor and invalidateAll set bit 0x2 for a full pass. executeBindings copies
 * and clears the flags under the lock, then sets the drawable if either bit is set.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valrora.app.R;
import com.google.android.material.card.MaterialCardView;

public class StatusWidgetBindingImpl extends StatusWidgetBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.status_widget_table, 2);
  }

  /**
   * Starts with every bit set; the constructor replaces this with 0x2 before the first rebind.
   */
  public long mDirtyFlags = -1L;

  public final ImageView statusIcon;

  public StatusWidgetBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: 0 for the card, 1 for the icon and 2 for the table listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private StatusWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TableLayout) bindings[2]
        );
    ((MaterialCardView) bindings[0]).setTag(null);
    this.statusIcon = (android.widget.ImageView) bindings[1];
    this.statusIcon.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // 0x2 lies inside the 0x3 mask, so the first pass applies mIcon even if setIcon was never
      // called; a null icon then clears the image.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.graphics.drawable.Drawable icon = mIcon;
    // Either bit alone triggers this: 0x1 after setIcon, 0x2 after construction or invalidateAll.
    if ((dirtyFlags & 0x3L) != 0) {
      this.statusIcon.setImageDrawable(icon);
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
  public void setIcon(Drawable Icon) {
    this.mIcon = Icon;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies with id 3, the same id that setVariable maps to the icon.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Id 3 is the only one accepted, and a non-Drawable value throws ClassCastException at the
    // cast.
    if (3 == variableId) {
      setIcon((Drawable) variable);
      return true;
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
