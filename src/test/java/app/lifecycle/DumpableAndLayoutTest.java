/*
 * Checks that Dumpable writes a lifecycle owner's class name and state followed by its view
 * models, and that a WidgetContainer's resetAll and reset treat children differently.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.layout.WidgetContainer;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DumpableAndLayoutTest {
    public static class Route extends ViewModel {
    }

    @Test
    public void dumpShowsTheOwnersStateAndViewModels() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        new ViewModelProvider(activity).get(Route.class);
        StringWriter out = new StringWriter();
        // Each line starts with the given prefix, and lines under the owner are indented two more
        // spaces, as the expected start shows for a resumed activity.
        Dumpable.of(activity).dump("> ", null, new PrintWriter(out, true), new String[0]);
        assertTrue(out.toString(), out.toString().startsWith("> ComponentActivity RESUMED\n>   "));
        assertTrue(out.toString(), out.toString().contains(Route.class.getCanonicalName()));
    }

    @Test
    public void resetDropsTheChildren() {
        WidgetContainer outer = new WidgetContainer();
        WidgetContainer inner = new WidgetContainer();
        inner.children.add(new ConstraintWidget());
        outer.children.add(inner);
        // resetAll leaves the nested container's child in place, while reset empties the outer
        // container's own list.
        outer.resetAll();
        assertEquals(1, inner.children.size());
        outer.reset();
        assertTrue(outer.children.isEmpty());
    }
}
