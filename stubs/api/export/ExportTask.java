package export;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stand-in for an analytics library's export job: the records to export, the file they go to and
 * the executor the export runs on (app.storage.JsonParser writes them, run by TaskRunnable).
 */
public class ExportTask {
    public final Executor executor;
    public final Object records;
    public final File file;

    public ExportTask(Executor executor, Object records, File file) {
        this.executor = executor;
        this.records = records;
        this.file = file;
    }
}
