/*
 * Binding for the main screen layout, which has no variables. A static table maps ten view ids to
 * slots 4 to 13, and mapBindings fills fourteen slots. The constructor passes twelve views to the
 * parent, which keeps only bottomFrame (slot 2) and topFrame (slot 3). After clearing the tags on
 * slots 0 to 3, it registers itself on the root and requests a rebind that only clears the pending
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valrora.app.R;

public class MainScreenBindingImpl extends MainScreenBinding {
  /**
   * Keys are view ids and values are slots in the bindings array. Slots 0 to 3 are not listed
   * here.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.topbar_locationpicker, 4);
    sViewsWithIds.put(R.id.radialMenu, 5);
    sViewsWithIds.put(R.id.line_meters_text, 6);
    sViewsWithIds.put(R.id.waypoints_spinner, 7);
    sViewsWithIds.put(R.id.context_button, 8);
    sViewsWithIds.put(R.id.tabs, 9);
    sViewsWithIds.put(R.id.tab_bar, 10);
    sViewsWithIds.put(R.id.tab_holder, 11);
    sViewsWithIds.put(R.id.button_close_tabs, 12);
    sViewsWithIds.put(R.id.progressBar, 13);
  }

  /**
   * Starts with every bit set until the constructor replaces it with 0x1.
   */
  public long mDirtyFlags = -1L;

  public MainScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The slot count of 14 is one more than 13, the highest slot in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }
  private MainScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order follows the parent's parameter list, not slot order. The first argument is
    // slot 12, buttonCloseTabs, and the tenth is slot 3, topFrame.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[12]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ProgressBar) bindings[13]
        , (com.valrora.app.features.mainScreen.ui.RadialMenu) bindings[5]
        , (com.google.android.material.tabs.TabLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (com.valrora.app.features.mainScreen.features.tabs.domain.Tabs) bindings[9]
        , (android.widget.LinearLayout) bindings[3]
        , (android.view.View) bindings[4]
        , (androidx.appcompat.widget.AppCompatSpinner) bindings[7]
        );
    // Slots 0 and 1 are cleared through casts here but not stored in any field.
    this.bottomFrame.setTag(null);
    ((FrameLayout) bindings[0]).setTag(null);
    ((FrameLayout) bindings[1]).setTag(null);
    this.topFrame.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Starts with a pending flag. There are no variables to bind, so executeBindings() only clears it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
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
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // There are no variables, so every id is rejected.
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
