package app.storage;

import android.content.Context;

import com.valrora.app.features.shared.util.monad.Try;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/** Folders of the app's own files and whole-file reads and writes */
public final class FileBytes {

    /** The offline tile folder of one map type, filesDir/tiles/name; kept apart from the evictable cache */
    public static String cacheFolder(Context context, String name) {
        return folder(new File(context.getFilesDir(), "tiles/" + name));
    }

    /** A folder under filesDir, e.g. "maps" for the vector map files */
    public static String directoryPath(Context context, String name) {
        return folder(new File(context.getFilesDir(), name));
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getPath();
    }

    /** Pushes every file under dir, at any depth, whose name ends with suffix */
    public static void collectFiles(File dir, Stack<File> out, String suffix) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collectFiles(file, out, suffix);
            else if (file.getName().endsWith(suffix)) out.push(file);
        }
    }

    /** Makes the parent folders and writes the file; a failure is thrown unchecked */
    public static void writeBytes(File file, byte[] bytes) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw FileBytes.<RuntimeException>rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static Try<byte[]> read(File file) {
        return Try.attempt(() -> {
            try (InputStream in = new FileInputStream(file)) {
                return readBytes(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
