/*
 * Acts as one of four callbacks depending on which constructor built it: a step that moves a
 * finished map file into place, a scheduler step that stores an event and then schedules work, and
 * two database functions that read stored events from a cursor or write one event. The fields
 * owner, input and value are typed Object, and each entry point casts them to the types its
 * constructor stored, so an instance only works through the method matching its constructor. Only
 * apply checks kind; accept and execute cast without checking it.
 */
package app.maps3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.storage.StorageTypeAdapter;
import app.util.functional.ThrowingConsumer;

import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;

import encoding.Encoding;

import eventstore.StoredEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import persistence.EventStore;

import priority.Priorities;

import scheduling.EventScheduler;

import synchronization.Guard;

import transport.LoggedEvent;
import transport.LoggedEventValue;
import transport.Payload;
import transport.TransportContext;

public final class MapDataTask implements ThrowingConsumer, Guard.CriticalSection, EventStore.Function {
    /**
     * Set only by the constructors: 0 for accept, 1 for execute, 2 for reading in apply and 3 for
     * writing in apply; apply treats every value except 2 as a write.
     */
    public final int kind;
    public final Object owner;
    public final Object input;
    public final Object value;

    @Override
    public Object execute() {
        EventScheduler owner = (EventScheduler) this.owner;
        TransportContext context = (TransportContext) this.input;
        LoggedEvent event = (LoggedEvent) this.value;
        // Persisting before scheduling means the event is already in the store when work for its
        // context is requested.
        owner.eventStore.persist(context, event);
        owner.workScheduler.schedule(context, 1);
        return null;
    }

    @Override
    public void accept(Object stream) {
        // Moves the file to the map's final path from MapFiles.fileFor, then raises
        // VECTOR_MAPS_COUNT by one; the stream is cast but not written to.
        File file = (File) this.owner;
        Context context = (Context) this.input;
        VectorMap map = (VectorMap) this.value;
        FileOutputStream output = (FileOutputStream) stream;
        
        file.renameTo(MapFiles.fileFor(context, map));
        Settings.setInt(Setting.VECTOR_MAPS_COUNT, Settings.getInt(Setting.VECTOR_MAPS_COUNT)+1);
    }

    @Override
    public Object apply(Object source) {
        switch (this.kind) {
            case 2: {
                EventStore store = (EventStore) this.owner;
                List events = (List) this.input;
                TransportContext context = (TransportContext) this.value;
                Cursor cursor = (Cursor) source;
                Encoding fallback = EventStore.ENCODING;
                Objects.requireNonNull(store);
                // The cursor's columns must come in this order: 0 id, 1 transport name, 2 event
                // time, 3 uptime, 4 encoding, 5 inline payload, 6 code, 7 inline flag, matching
                // what the write branch stores.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    LoggedEventValue.Builder builder = new LoggedEventValue.Builder();
                    // Metadata starts empty, and this loop does not read the event_metadata rows.
                    builder.metadata = new HashMap<>();
                    builder.setTransportName(cursor.getString(1));
                    builder.setEventMillis(cursor.getLong(2));
                    builder.setUptimeMillis(cursor.getLong(3));
                    if (inline) {
                        String encodingStr = cursor.getString(4);
                        // A null encoding column falls back to EventStore.ENCODING in
                        // both branches.
                        builder.setPayload(new Payload(encodingStr == null ? fallback : new Encoding(encodingStr), cursor.getBlob(5)));
                    } else {
                        String encodingStr = cursor.getString(4);
                        Encoding encoding = encodingStr == null ? fallback : new Encoding(encodingStr);
                        // payloads that were too large are stored in numbered parts
                        Cursor payloadCursor = store.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] bytes = (byte[]) EventStore.tryWithCursor(payloadCursor, StorageTypeAdapter.concatBlobs);
                        builder.setPayload(new Payload(encoding, bytes));
                    }
                    // Code is optional; a NULL column leaves the builder's code unset.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    LoggedEvent eventBuilt = builder.build();
                    // Results go into the caller's list, and apply itself returns null for this
                    // kind.
                    events.add(new StoredEvent(eventId, context, eventBuilt));
                }
                return null;
            }
            default: {
                EventStore store = (EventStore) this.owner;
                TransportContext context = (TransportContext) this.input;
                LoggedEvent event = (LoggedEvent) this.value;
                SQLiteDatabase database = (SQLiteDatabase) source;
                // Database size is page_count times page_size; for example 1000 pages of 4096
                // bytes is 4,096,000 bytes, and at or above maxStorageBytes the method returns -1
                // and writes nothing.
                long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                if (pageCount * pageSize >= store.config.maxStorageBytes()) {
                    return -1L;
                }
                // An existing context row is reused; otherwise one is inserted with
                // next_request_ms 0, and its extras column is set only when extras are present, as
                // Base64 text.
                Long contextId = store.findContextId(database, context);
                long contextRowId;
                if (contextId != null) {
                    contextRowId = contextId;
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", context.getBackendName());
                    contextValues.put("priority", Priorities.toInt(context.getPriority()));
                    contextValues.put("next_request_ms", 0);
                    if (context.getExtras() != null) {
                        contextValues.put("extras", Base64.encodeToString(context.getExtras(), Base64.DEFAULT));
                    }
                    contextRowId = database.insert("transport_contexts", null, contextValues);
                }
                int maxBlobLength = store.config.maxBlobBytes();
                byte[] payload = event.getPayload().bytes;
                // A payload of exactly maxBlobBytes still counts as inline; a larger one leaves an
                // empty blob in events and goes to event_payloads instead.
                boolean inline = ((long) payload.length <= maxBlobLength);
                ContentValues values = new ContentValues();
                values.put("context_id", contextRowId);
                values.put("transport_name", event.getTransportName());
                values.put("timestamp_ms", event.getEventMillis());
                values.put("uptime_ms", event.getUptimeMillis());
                values.put("payload_encoding", event.getPayload().encoding.name);
                values.put("code", event.getCode());
                values.put("num_attempts", 0);
                values.put("inline", inline);
                values.put("payload", inline ? payload : new byte[0]);
                long eventRowId = database.insert("events", null, values);
                if (!inline) {
                    // With a 2500-byte payload and a 1000-byte limit, this gives 3 parts, ranges
                    // 0–1000, 1000–2000 and 2000–2500, with sequence numbers 1 to 3.
                    int partCount = (int) Math.ceil((double) payload.length / maxBlobLength);
                    int partNumber = 1;
                    while ((long) partNumber <= partCount) {
                        byte[] part = Arrays.copyOfRange(payload, (partNumber - 1) * maxBlobLength, Math.min(partNumber * maxBlobLength, payload.length));
                        ContentValues partValues = new ContentValues();
                        partValues.put("event_id", eventRowId);
                        partValues.put("sequence_num", partNumber);
                        partValues.put("bytes", part);
                        database.insert("event_payloads", null, partValues);
                        partNumber++;
                    }
                }
                // Each metadata entry becomes one row keyed by the new event's row id.
                Set<Map.Entry<String, String>> entrySet = Collections.unmodifiableMap(event.getMetadata()).entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    ContentValues metaValues = new ContentValues();
                    metaValues.put("event_id", eventRowId);
                    metaValues.put("name", entry.getKey());
                    metaValues.put("value", entry.getValue());
                    database.insert("event_metadata", null, metaValues);
                }
                // This is the new events row id, or -1 if SQLiteDatabase.insert failed.
                return eventRowId;
            }
        }
    }

    /**
     * Used with accept: the downloaded file, the context used to find the maps directory, and the
     * map that names its target path.
     */
    public MapDataTask(File file, Context context, VectorMap map) {
        this.kind = 0;
        this.owner = file;
        this.input = context;
        this.value = map;
    }

    /**
     * Used with execute.
     */
    public MapDataTask(EventScheduler builder, TransportContext context, LoggedEvent event) {
        this.kind = 1;
        this.owner = builder;
        this.input = context;
        this.value = event;
    }

    /**
     * Used with apply for reading; rows are appended to events, each tagged with context.
     */
    public MapDataTask(EventStore dbManager, List events, TransportContext context) {
        this.kind = 2;
        this.owner = dbManager;
        this.input = events;
        this.value = context;
    }

    /**
     * Used with apply for writing one event under context.
     */
    public MapDataTask(EventStore dbManager, TransportContext context, LoggedEvent event) {
        this.kind = 3;
        this.owner = dbManager;
        this.input = context;
        this.value = event;
    }
}
