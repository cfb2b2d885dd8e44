package app.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.util.functional.ThrowingFunction;
import app.util.functional.ThrowingSupplier;

/** Kind 2 supplies the file; kind 3 opens an output stream on the file it is given */
public final class FileOperation implements ThrowingSupplier, ThrowingFunction {
    public final File file;
    public final int kind;

    public FileOperation(File file, int kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return file;
    }

    @Override
    public Object apply(Object input) throws FileNotFoundException {
        return new FileOutputStream((File) input);
    }
}
