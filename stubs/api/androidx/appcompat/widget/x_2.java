// Stand-in for com.google.firebase.installations.CrossProcessLock (firebase-installations), under the name the
// code uses: an exclusive lock on a file in the app's files folder. a() acquires it (null when it can't), i() releases it.
package androidx.appcompat.widget;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class x_2 {
    private final FileChannel channel;
    private final FileLock lock;

    private x_2(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static x_2 a(Context context, String name) {
        try {
            FileChannel channel = new RandomAccessFile(new File(context.getFilesDir(), name), "rw").getChannel();
            return new x_2(channel, channel.lock());
        } catch (IOException | java.nio.channels.OverlappingFileLockException e) {
            return null;
        }
    }

    public void i() {
        try {
            lock.release();
            channel.close();
        } catch (IOException ignored) {
            // The lock goes with the channel in any case.
        }
    }
}
