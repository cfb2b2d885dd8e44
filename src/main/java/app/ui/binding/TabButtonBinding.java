/*
 * Binds the tab_button layout, whose root is itself the TextView found at index 0 of the one-slot
 * array from mapBindings; with no variables or observed fields, every override does nothing and
 * reports nothing pending.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout tab_button: the tab's button, its root view.
 */
public class TabButtonBinding extends ViewDataBinding {
  public final TextView tabButton;

  public TabButtonBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    this.tabButton = (TextView) mapBindings(bindingComponent, root, 1, null, null)[0];
    // Clears the layout tag read during mapping; setRootTag then stores this binding on the root.
    this.tabButton.setTag(null);
    setRootTag(root);
  }

  @Override
  public void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
