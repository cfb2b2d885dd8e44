/*
 * Tests a permissions request contract that turns grant results into a permission-to-boolean map.
 * Also tests a receiver that inserts clip text into an EditText in a way that depends on the
 * content's source.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import app.content.TextContentReceiver;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import view.ContentInfo;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndContentTest {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    @Test
    public void contractAnswersFromGrantedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionsRequestContract contract = new PermissionsRequestContract();
        String[] both = {FINE, COARSE};

        shadowOf(app).grantPermissions(FINE);
        // With only fine location granted there is no synchronous answer, so a request must go
        // out.
        assertNull(contract.getSynchronousResult(app, both));
        Intent request = contract.createIntent(app, both);
        request.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Map<String, Boolean> expected = new HashMap<>();
        expected.put(FINE, true);
        expected.put(COARSE, false);
        // The grant results pair with the permissions by position: the first is granted, the
        // second denied.
        assertEquals(expected, contract.parseResult(Activity.RESULT_OK, request));
        // A cancelled result gives an empty map whatever the extras hold.
        assertTrue(((Map<?, ?>) contract.parseResult(Activity.RESULT_CANCELED, request)).isEmpty());

        shadowOf(app).grantPermissions(COARSE);
        expected.put(COARSE, true);
        // Once both are granted the answer is available at once, with every permission mapped to
        // true.
        assertEquals(expected, contract.getSynchronousResult(app, both).getValue());
    }

    @Test
    public void pastedItemsLandAsTheSourceSays() {
        ClipData clip = ClipData.newPlainText("route", "north");
        clip.addItem(new ClipData.Item("south"));
        TextContentReceiver receiver = new TextContentReceiver();

        EditText pasted = field();
        // Returning null means the content was used: the items are joined with a newline and
        // inserted at index 3, giving "to " + "north\nsouth" + " end".
        assertNull(receiver.onReceiveContent(pasted, new ContentInfo(clip, 1, 1)));
        assertEquals("to north\nsouth end", pasted.getText().toString());

        EditText dropped = field();
        // With source 3 the same items are joined with nothing between them.
        assertNull(receiver.onReceiveContent(dropped, new ContentInfo(clip, 3, 1)));
        assertEquals("to northsouth end", dropped.getText().toString());

        EditText typed = field();
        ContentInfo fromKeyboard = new ContentInfo(clip, 2, 1);
        // With source 2 the receiver hands the same ContentInfo back and leaves the field as it
        // was.
        assertSame(fromKeyboard, receiver.onReceiveContent(typed, fromKeyboard));
        assertEquals("to  end", typed.getText().toString());
    }

    private static EditText field() {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        // Two spaces with the cursor between them at index 3 show exactly where inserted text
        // lands.
        text.setText("to  end");
        text.setSelection(3);
        return text;
    }
}
