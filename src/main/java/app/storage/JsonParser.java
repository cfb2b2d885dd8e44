package app.storage;

import com.google.android.gms.maps.model.Tile;
import com.google.gson.Gson;

import app.tiles.MapPoint;
import app.util.functional.ThrowingFunction;
import export.ExportTask;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Turns fetched data into objects: the PNG bytes of a tile into a 256-pixel Tile (built with a
 * MapPoint), or JSON text into an instance of the given class (built with a Class, bound by Gson).
 * Built with an ExportTask, it runs the export: the task's records go as JSON into its file.
 */
public final class JsonParser implements ThrowingFunction, Runnable {
    public final Object target;

    public JsonParser(MapPoint point) {
        this.target = point;
    }

    public JsonParser(Class<?> type) {
        this.target = type;
    }

    public JsonParser(ExportTask task) {
        this.target = task;
    }

    @Override
    public void run() {
        ExportTask task = (ExportTask) target;
        try (Writer out = new FileWriter(task.file)) {
            new Gson().toJson(task.records, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Object apply(Object input) {
        if (target instanceof Class) {
            return new Gson().fromJson((String) input, (Class<?>) target);
        }
        return new Tile(256, 256, (byte[]) input);
    }
}
