/*
 * Each shared constant fixes one mode, and apply switches on it to read, open, decode or parse its
 * input; accept ignores mode and only prepares a file. Inputs are cast to the type the mode
 * expects, so a wrong type fails with ClassCastException, and checked exceptions leave both
 * methods unwrapped through rethrow.
 */
package app.storage;

import android.util.Log;

import com.google.android.gms.maps.model.TileProvider;
import com.valrora.app.features.shared.util.monad.Try;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingFunction;

/** File, stream and text steps for the Try pipelines, selected by {@code mode} and shared as constants */
public final class ResponseFunctions implements ThrowingFunction, ThrowingConsumer {
    /**
     * Reads the whole file into a byte array; try-with-resources closes the stream even when the
     * read fails.
     */
    public static final ResponseFunctions readFile = new ResponseFunctions(0);
    public static final ResponseFunctions recoverTile = new ResponseFunctions(1);
    /**
     * The stream is returned open and the caller must close it; the constructor reads the
     * serialization header at once, so an empty file already fails here.
     */
    public static final ResponseFunctions openObjectInput = new ResponseFunctions(2);
    public static final ResponseFunctions openObjectOutput = new ResponseFunctions(3);
    public static final ResponseFunctions openInputStream = new ResponseFunctions(4);
    /**
     * Logs the throwable under this class's tag and gives null as the result.
     */
    public static final ResponseFunctions handleFailure = new ResponseFunctions(5);
    public static final ResponseFunctions decodeText = new ResponseFunctions(6);
    /**
     * Reads the stream to its end and decodes it as UTF-8, without closing it.
     */
    public static final ResponseFunctions readText = new ResponseFunctions(7);
    /**
     * Reached as the default branch: "42" gives 42, while "4.2" or " 42" throws
     * NumberFormatException.
     */
    public static final ResponseFunctions parseInt = new ResponseFunctions(8);
    public static final ResponseFunctions prepareFile = new ResponseFunctions(9);
    public final int mode;

    public ResponseFunctions(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object input) {
        try {
            switch (mode) {
                case 0:
                    try (InputStream in = new FileInputStream((File) input)) {
                        return FileBytes.readBytes(in);
                    }
                case 1:
                    return TileProvider.NO_TILE;
                case 2:
                    return new ObjectInputStream(new FileInputStream((File) input));
                case 3:
                    return new ObjectOutputStream(new FileOutputStream((File) input));
                case 4:
                    // The zip stream is left on its first entry.
                    return Try.attempt(new StreamConsumer((InputStream) input, 2)).peek(zip -> ((ZipInputStream) zip).getNextEntry());
                case 5:
                    Log.w("ResponseFunctions", "download failed", (Throwable) input);
                    return null;
                case 6:
                    return new String((byte[]) input, StandardCharsets.UTF_8);
                case 7:
                    return new String(FileBytes.readBytes((InputStream) input), StandardCharsets.UTF_8);
                default:
                    return Integer.parseInt((String) input);
            }
        } catch (Throwable throwable) {
            // The erased cast to T lets checked exceptions such as IOException pass through
            // unchanged instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    /** Mode 9: makes the parent folders and creates the file if it is missing */
    @Override
    public void accept(Object input) {
        try {
            File file = (File) input;
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
