/*
 * Keeps the transport_contexts, events, event_metadata and event_payloads tables, but unlike
 * SQLiteEventStore it has one schema version with an empty onUpgrade, and a critical section opens
 * one plain transaction with none of the real store's retries and timeout while the database is
 * locked.
 */
package persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import app.maps3.MapDataTask;
import app.storage.StorageTypeAdapter;

import encoding.Encoding;

import eventstore.StoredEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priority.Priorities;

import synchronization.Guard;

import transport.LoggedEvent;
import transport.TransportContext;

/**
 * Stand-in for datatransport's SQLiteEventStore: events, their payload parts and metadata, kept
 * per transport context in SQLite until they are uploaded. The rows are written and read by
 * app.maps3.MapDataTask and app.storage.StorageTypeAdapter.
 */
public class EventStore extends SQLiteOpenHelper implements Guard {
    public static final Encoding ENCODING = new Encoding("proto");

    public final Config config;

    /** Turns a cursor into a result; the cursor is closed afterwards by tryWithCursor. */
    public interface Function {
        Object apply(Object input);
    }

    /** The store's limits: the database file size and the largest payload kept in one row. */
    public static final class Config {
        public final long maxStorageBytes;
        public final int maxBlobBytes;

        public Config(long maxStorageBytes, int maxBlobBytes) {
            this.maxStorageBytes = maxStorageBytes;
            this.maxBlobBytes = maxBlobBytes;
        }

        public long maxStorageBytes() {
            return maxStorageBytes;
        }

        public int maxBlobBytes() {
            return maxBlobBytes;
        }
    }

    public EventStore(Context context, String name, Config config) {
        super(context, name, null, 1);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The ON DELETE CASCADE clauses act only while SQLite's foreign-key enforcement is on, and
        // this helper never turns it on, whereas SQLiteEventStore's schema manager enables it when
        // the database is configured, so here dependent rows are not removed with their event or
        // context.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, payload_encoding TEXT, inline BOOLEAN NOT NULL DEFAULT 1, FOREIGN KEY (context_id) REFERENCES transport_contexts(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE event_payloads (sequence_num INTEGER NOT NULL, event_id INTEGER NOT NULL, bytes BLOB NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE, PRIMARY KEY (sequence_num, event_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public static Object tryWithCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public <T> T runCriticalSection(CriticalSection<T> section) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            T result = section.execute();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** The row id of the stored context equal to this one, or null. */
    public Long findContextId(SQLiteDatabase db, TransportContext context) {
        byte[] extras = context.getExtras();
        String selection = "backend_name = ? and priority = ? and "
                + (extras == null ? "extras is null" : "extras = ?");
        String[] args = extras == null
                ? new String[]{context.getBackendName(), String.valueOf(Priorities.toInt(context.getPriority()))}
                : new String[]{context.getBackendName(), String.valueOf(Priorities.toInt(context.getPriority())), Base64.encodeToString(extras, 0)};
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, selection, args, null, null, null);
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Stores the event under its context; gives the event's row id, or -1 when the store is full. */
    public long persist(TransportContext context, LoggedEvent event) {
        return runCriticalSection(() -> (Long) new MapDataTask(this, context, event).apply(getDatabase()));
    }

    /** The stored events of this context, oldest first, each with its payload and metadata. */
    public List<StoredEvent> loadEvents(TransportContext context) {
        return runCriticalSection(() -> {
            SQLiteDatabase db = getDatabase();
            List<StoredEvent> events = new ArrayList<>();
            Long contextId = findContextId(db, context);
            if (contextId == null) {
                return events;
            }
            // All of the context's events are read in one query with no row limit, unlike
            // SQLiteEventStore, which loads at most its configured batch size.
            tryWithCursor(db.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"},
                    "context_id = ?", new String[]{contextId.toString()}, null, null, "_id"),
                    new MapDataTask(this, events, context)::apply);
            Map<Long, StoredEvent> byId = new HashMap<>();
            for (StoredEvent stored : events) {
                byId.put(stored.id, stored);
            }
            Cursor cursor = db.query("event_metadata", new String[]{"event_id", "name", "value"},
                    "event_id IN (SELECT _id FROM events WHERE context_id = ?)", new String[]{contextId.toString()}, null, null, "event_id");
            try {
                while (cursor.moveToNext()) {
                    StoredEvent stored = byId.get(cursor.getLong(0));
                    if (stored != null) {
                        stored.event.getMetadata().put(cursor.getString(1), cursor.getString(2));
                    }
                }
            } finally {
                cursor.close();
            }
            return events;
        });
    }

    /** The contexts that have stored events. */
    @SuppressWarnings("unchecked")
    public List<TransportContext> loadActiveContexts() {
        return runCriticalSection(() -> (List<TransportContext>) StorageTypeAdapter.queryTransportContextsList.apply(getDatabase()));
    }
}
