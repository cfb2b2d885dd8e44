// Stand-in for com.google.firebase.installations.CrossProcessLock (firebase-installations): an exclusive lock on
// a file in the app's files folder. acquire() takes it (null when it can't), releaseAndClose() releases it.
package com.google.firebase.installations;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class CrossProcessLock {
    private final FileChannel channel;
    private final FileLock lock;

    private CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static CrossProcessLock acquire(Context context, String name) {
        try {
            FileChannel channel = new RandomAccessFile(new File(context.getFilesDir(), name), "rw").getChannel();
            return new CrossProcessLock(channel, channel.lock());
        } catch (IOException | java.nio.channels.OverlappingFileLockException e) {
            return null;
        }
    }

    public void releaseAndClose() {
        try {
            lock.release();
            channel.close();
        } catch (IOException ignored) {
            // The lock goes with the channel in any case.
        }
    }
}
