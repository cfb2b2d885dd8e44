package export;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stand-in for an analytics library's export job: the records to export, the file they go to and
 * the executor the export runs on (app.storage.JsonParser writes them, run by TaskRunnable).
 */
public class ExportTask {
    public final Executor store;
    public final Object records;
    public final File file;

    public ExportTask(Executor store, Object records, File file) {
        this.store = store;
        this.records = records;
        this.file = file;
    }
}
