package view;

import android.content.ClipData;

/**
 * Content handed to an OnReceiveContentListener: the clip, where it came from (2 input method,
 * 3 drag and drop, 4 autofill, other values paste and the like) and flags (bit 1: plain text).
 */
public final class ContentInfo {
    public final ClipData clip;
    public final int source;
    public final int flags;

    public ContentInfo(ClipData clip, int source, int flags) {
        this.clip = clip;
        this.source = source;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "ContentInfo{clip=" + clip.getDescription() + ", source=" + source + ", flags=" + flags + "}";
    }
}
