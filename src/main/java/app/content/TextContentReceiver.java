package app.content;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;

import view.ContentInfo;
import view.OnReceiveContentListener;

/**
 * Routes received content into a TextView's editable text, consuming every source except the input
 * method.
 */
public final class TextContentReceiver implements OnReceiveContentListener
{
    // Flag bit 1 requests plain text; otherwise styled text is kept
    public static CharSequence coerceItemText(Context context, ClipData.Item item, int flags)
    {
        CharSequence text;
        if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
            text = item.coerceToText(context);
            if (text instanceof Spanned) {
                text = text.toString();
            }
        } else {
            text = item.coerceToStyledText(context);
        }
        return text;
    }

    /**
     * Reversed selections are ordered, and a missing selection (negative offsets) becomes 0, so an
     * empty field gets an insert at the start.
     */
    public static void replaceSelection(Editable editable, CharSequence replacement)
    {
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        int start = Math.max(0, Math.min(selectionStart, selectionEnd));
        int end = Math.max(0, Math.max(selectionStart, selectionEnd));
        // Collapsing the selection to its end first makes the cursor sit after the inserted text
        // once replace() shifts it.
        Selection.setSelection(editable, end);
        editable.replace(start, end, replacement);
    }

    @Override
    public ContentInfo onReceiveContent(View view, ContentInfo payload)
    {
        // The payload is only stringified when debug logging is enabled for this tag.
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: ".concat(String.valueOf(payload)));
        }
        int source = payload.source;
        // Input-method content is handed back unconsumed so the caller applies its default handling.
        if (source == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        }
        int index = 0;
        if (source == ContentInfoCompat.SOURCE_DRAG_AND_DROP)
        {
            // Joins all clip items and replaces the selection once
            TextView textView = (TextView) view;
            ClipData clip = payload.clip;
            Context context = textView.getContext();
            int flags = payload.flags;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Items are joined with no separator, and items that coerce to null are skipped.
            for (; index < clip.getItemCount(); index++)
            {
                CharSequence text = coerceItemText(context, clip.getItemAt(index), flags);
                if (text != null) {
                    builder.append(text);
                }
            }
            replaceSelection((Editable) textView.getText(), builder);
            // Null tells the caller all content was consumed.
            return null;
        }
        ClipData clip = payload.clip;
        int flags = payload.flags;
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        // Stays false until a non-null item arrives, so the first usable item, not item 0,
        // replaces the selection.
        boolean replaced = false;
        // First item replaces the selection, later ones are inserted on new lines
        for (; index < clip.getItemCount(); index++)
        {
            CharSequence text = coerceItemText(context, clip.getItemAt(index), flags);
            if (text != null)
            {
                if (!replaced)
                {
                    replaceSelection(editable, text);
                    replaced = true;
                }
                else
                {
                    // The selection end already follows the previous item, so each later item is
                    // appended after it in clip order.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), text);
                }
            }
        }
        return null;
    }
}
