package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.ViewDataBinding;

import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;
import com.valrora.app.features.mainScreen.ui.RadialMenu;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Only bottomFrame and topFrame are stored. The other views passed to the constructor are not
 * kept on this class.
 */
public abstract class MainScreenBinding extends ViewDataBinding {
  public final FrameLayout bottomFrame;

  public final LinearLayout topFrame;

  public MainScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonCloseTabs, FloatingActionButton contextButton,
      FrameLayout bottomFrame, TextView lineMetersText, ProgressBar progressBar,
      RadialMenu radialMenu, TabLayout tabBar, LinearLayout tabHolder, Tabs tabs,
      LinearLayout topFrame, View topbarLocationpicker, AppCompatSpinner waypointsSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomFrame = bottomFrame;
    // topFrame is the view the subclass reads from slot 3.
    this.topFrame = topFrame;
  }
}
