package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valrora.app.R;

public class EmptyViewBindingImpl extends EmptyViewBinding {
  public long mDirtyFlags = -1L;

  public EmptyViewBindingImpl(DataBindingComponent bindingComponent, View root) {
    // There is one slot, with the root view at index 0.
    this(bindingComponent, root, ViewDataBinding.l(bindingComponent, root, 1, null));
  }
  private EmptyViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // 0x1 marks the first pass. With nothing to bind, a() only clears it.
      mDirtyFlags = 0x1L;
    }
    o();
  }

  @Override
  public void a() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean h() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
}
