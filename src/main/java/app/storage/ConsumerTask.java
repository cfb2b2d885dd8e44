/*
 * Packs several unrelated callbacks into one class: each constructor stores its two arguments in
 * source and target, and each interface method casts those fields back to the types its matching
 * constructor supplied. apply extracts the current zip entry into a file, execute loads stored
 * events for a transport context, onComplete settles a result sink, and dispatch fans one result
 * out to two callbacks. Calling a method on an instance built by a non-matching constructor throws
 * ClassCastException.
 */
package app.storage;

import com.valrora.app.features.shared.util.monad.Try;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;

import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingFunction;
import results.ListenableResult;
import results.ResultSources;
import scheduling.UploadWorker;
import synchronization.Guard;
import tasks.ResultSink;
import transport.TransportContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;
import java.util.zip.ZipInputStream;

public final class ConsumerTask implements ThrowingFunction, ThrowingConsumer, Guard.CriticalSection, ResultSources.ResultCallback {
    public final Object source;
    public final Object target;

    public ConsumerTask(InputStream inputStream, Consumer consumer) {
        source = inputStream;
        target = consumer;
    }

    @Override
    public Object apply(Object input) {
        String filePath = (String)this.source;
        Consumer consumer = (Consumer)this.target;
        ZipInputStream zipInputStream = (ZipInputStream)input;
        // The steps run in order on one file: create and prepare it, map it to a FileOutputStream,
        // copy the zip stream into it through accept with progress reports, close the zip stream
        // with StreamConsumer mode 3, then close the output with closeOutput.
        File file = new File(filePath);
        //noinspection unchecked
        return Try.attempt(new FileOperation(file, 2))
                .peek(ResponseFunctions.prepareFile)
                .map(new FileOperation(file, 3))
                .peek(new ConsumerTask(zipInputStream, consumer))
                .peek(new StreamConsumer(zipInputStream, 3))
                .peek(StorageTypeAdapter.closeOutput);
    }

    /** Copies the stream into the file, reporting the running byte count */
    @Override
    public void accept(Object destination) throws IOException {
        InputStream inputStream = (InputStream)this.source;
        Consumer progressListener = (Consumer)this.target;
        FileOutputStream fileOutputStream = (FileOutputStream)destination;
        // The 16 KiB buffer bounds each write; the listener gets the cumulative total before each
        // chunk is written, e.g. reads of 16384 then 100 bytes report 16384 then 16484.
        byte[] dataBuffer = new byte[16384];
        int bytesRead;
        long totalBytesRead = 0;

        while ((bytesRead = inputStream.read(dataBuffer)) > -1) {
            totalBytesRead += bytesRead;
            progressListener.accept(totalBytesRead);
            fileOutputStream.write(dataBuffer, 0, bytesRead);
        }

        // The output is closed here only after the input reaches end of stream; the input stream
        // itself is left open for the caller.
        fileOutputStream.close();
    }

    @Override
    public Object execute() {
        UploadWorker worker = (UploadWorker)this.source;
        TransportContext transportContext = (TransportContext)this.target;

        return worker.store.loadEvents(transportContext);
    }

    public ConsumerTask(String filePath, Consumer progressListener) {
        source = filePath;
        target = progressListener;
    }

    public ConsumerTask(ResultSink taskCompletionSource, CrashlyticsReportWithSessionId task) {
        source = taskCompletionSource;
        this.target = task;
    }

    public ConsumerTask(ResultSources.ResultCallback outgoingCallback, ResultSources.ResultCallback incomingCallback) {
        source = outgoingCallback;
        this.target = incomingCallback;
    }

    public void onComplete(Exception error) {
        ResultSink sink = (ResultSink)this.source;
        CrashlyticsReportWithSessionId task = (CrashlyticsReportWithSessionId)this.target;
        // A null error means success, and the stored report is passed to the sink as the value.
        if (error != null) {
            sink.fail(error);
        } else {
            sink.succeed(task);
        }
    }

    @Override
    public void dispatch(ListenableResult result) {
        ResultSources.ResultCallback first = (ResultSources.ResultCallback)source;
        ResultSources.ResultCallback second = (ResultSources.ResultCallback)target;

        // The first callback always runs before the second, and an exception thrown by the first
        // keeps the second from running.
        first.dispatch(result);
        second.dispatch(result);
    }

    public ConsumerTask(UploadWorker worker, TransportContext transportContext) {
        source = worker;
        target = transportContext;
    }
}
