/*
 * Tests several internal pieces on their own. Events scheduled for a transport context are stored,
 * reloaded, given a pending job and handed to an upload worker. DispatchTask delivers results to
 * ProviderRef, ResultCollector and event handlers. JSON adapters build crash report records, and
 * MapFileReader parses a header written by mapFile. TaskRunnable either fans an event out to
 * NetworkUtil listeners or runs an export; that shared listener list is restored after use.
 */
package mapfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.job.JobScheduler;
import android.content.Context;
import android.util.JsonReader;

import app.mission.TaskRunnable;
import app.storage.StorageTypeAdapter;
import app.ui.menu.DispatchTask;

import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_CustomAttribute;
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage;

import encoding.Encoding;

import eventstore.StoredEvent;

import events.Event;
import events.EventHandler;

import export.ExportTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import network.EventListener;
import network.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.reader.ReadBuffers;
import org.mapsforge.map.reader.header.MapFileException;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import persistence.EventStore;

import priority.Priority;

import registry.ProviderRef;
import registry.ResultCollector;

import scheduling.EventScheduler;
import scheduling.UploadWorker;
import scheduling.WorkScheduler;

import transport.LoggedEvent;
import transport.LoggedEventValue;
import transport.Payload;
import transport.TransportContext;

@RunWith(RobolectricTestRunner.class)
public class DataInternalsTest {

    /**
     * Builds a logged event with fixed times of 1000 and 20, a json-encoded payload and exactly
     * one metadata entry, so the tests can check what survives storage.
     */
    static LoggedEvent event(String name, byte[] bytes, String key, String value) {
        return new LoggedEventValue.Builder().setTransportName(name).setPayload(new Payload(new Encoding("json"), bytes))
                .setEventMillis(1000).setUptimeMillis(20).addMetadata(key, value).build();
    }

    @Test
    public void eventsStoredForAContextComeBackWithPayloadsAndMetadata() {
        Context context = RuntimeEnvironment.getApplication();
        // Payloads over 4 bytes are stored in parts.
        EventStore store = new EventStore(context, "events-test.db", new EventStore.Config(10 << 20, 4));
        EventScheduler scheduler = new EventScheduler(store, new WorkScheduler(context));
        // The context is the key both for loading events back and for the pending job checked
        // below.
        TransportContext backend = TransportContext.builder().setBackendName("crash").setPriority(Priority.HIGHEST).setExtras(new byte[]{7}).build();

        // The first payload is 3 bytes and fits in one part; the second is 10 bytes, over the
        // 4-byte limit, so it must come back joined in its original order.
        scheduler.schedule(backend, event("first", "abc".getBytes(StandardCharsets.UTF_8), "os", "15"));
        scheduler.schedule(backend, event("second", "0123456789".getBytes(StandardCharsets.UTF_8), "model", "x1"));

        List<StoredEvent> events = store.loadEvents(backend);
        // Events come back in the order they were scheduled.
        assertEquals(2, events.size());
        assertEquals("first", events.get(0).event.getTransportName());
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), events.get(0).event.getPayload().bytes);
        assertEquals("15", events.get(0).event.getMetadata().get("os"));
        assertEquals("0123456789", new String(events.get(1).event.getPayload().bytes, StandardCharsets.UTF_8));
        assertEquals(new Encoding("json"), events.get(1).event.getPayload().encoding);
        assertEquals("x1", events.get(1).event.getMetadata().get("model"));
        // Only the single entry passed to event() is kept, so the first event's metadata does not
        // mix in.
        assertEquals(1, events.get(1).event.getMetadata().size());
        assertEquals(List.of(backend), store.loadActiveContexts());
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job booked for this context carries its backend name in its extras.
        assertEquals("crash", jobs.getPendingJob(WorkScheduler.jobId(backend)).getExtras().getString("backendName"));

        List<StoredEvent> uploaded = new ArrayList<>();
        List<String> done = new ArrayList<>();
        // The worker hands the context's stored events to the consumer, then runs the completion
        // callback once.
        new UploadWorker(store, uploaded::addAll).upload(backend, () -> done.add("done"));
        assertEquals(2, uploaded.size());
        assertEquals(List.of("done"), done);
    }

    @Test
    public void resultsAreDispatchedToTheirCallbacks() {
        ProviderRef<String> ref = new ProviderRef<>();
        List<String> seen = new ArrayList<>();
        ref.whenAvailable(result -> seen.add("a:" + result.get()));
        ref.whenAvailable(result -> seen.add("b:" + result.get()));
        // Running the task sets v and runs the two queued callbacks in registration order; a
        // callback added after that runs at once.
        new DispatchTask(ref, () -> "v").run();
        ref.whenAvailable(result -> seen.add("c:" + result.get()));
        assertEquals(List.of("a:v", "b:v", "c:v"), seen);
        try {
            // A second result is refused with IllegalStateException, and the first value stays.
            new DispatchTask(ref, () -> "w").run();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("v", ref.get());
        }

        ResultCollector<String> collector = new ResultCollector<>();
        // A collector accepts many results, and each run adds one.
        new DispatchTask(collector, () -> "early").run();
        assertEquals(1, collector.get().size());
        new DispatchTask(collector, () -> "late").run();
        assertTrue(collector.get().contains("early") && collector.get().contains("late"));

        Event event = new Event() {
        };
        List<Event> handled = new ArrayList<>();
        EventHandler handler = handled::add;
        // The entry pairs a handler with an executor name; running the task delivers the event to
        // that handler once.
        new DispatchTask(Map.entry(handler, "executor"), event).run();
        assertEquals(List.of(event), handled);
    }

    @Test
    public void crashReportJsonReadsIntoItsRecords() throws IOException {
        // The adapter skips the unknown extra field and still reads key and value.
        AutoValue_CrashlyticsReport_CustomAttribute attribute = (AutoValue_CrashlyticsReport_CustomAttribute) StorageTypeAdapter.keyValue.parseJson(new JsonReader(new StringReader("{\"key\":\"build\",\"extra\":[1],\"value\":\"42\"}")));
        assertEquals("build", attribute.key);
        assertEquals("42", attribute.value);
        AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage image = (AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage) StorageTypeAdapter.binaryImage.parseJson(new JsonReader(new StringReader(
                "{\"name\":\"libc.so\",\"size\":4096,\"baseAddress\":65536,\"uuid\":\"YWJj\"}")));
        assertEquals("libc.so", image.name);
        assertEquals(4096, image.size);
        assertEquals(65536, image.baseAddress);
        // The uuid's JSON text is converted on read, and the record holds abc.
        assertEquals("abc", image.uuid);
        try {
            // Without value the record cannot be built, and the message names the missing
            // property.
            StorageTypeAdapter.keyValue.parseJson(new JsonReader(new StringReader("{\"key\":\"build\"}")));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: value", e.getMessage());
        }
    }

    /**
     * Writes a mapsforge-style file: the given magic, a 4-byte header length, the header, then
     * zero padding up to 300 bytes.
     */
    static File mapFile(String magic) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(header);
        // Header fields in order: version 5, a file size of 300 that matches the padded length,
        // the creation time, then the bounding box in microdegrees.
        out.writeInt(5);
        out.writeLong(300);
        out.writeLong(1500000000000L);
        // The order is min latitude, min longitude, max latitude, max longitude; 52000000
        // microdegrees reads back as 52.0 degrees.
        for (int microdegrees : new int[]{52000000, 13000000, 53000000, 14000000}) {
            out.writeInt(microdegrees);
        }
        // Tile size 256, then the projection name prefixed with its length of 8.
        out.writeShort(256);
        out.writeByte(8);
        out.writeBytes("Mercator");
        // Flag byte 0x20 is followed by a single start zoom byte, which is read back as 12.
        out.writeByte(0x20);
        out.writeByte(12);
        // One POI tag and one way tag, each written as a count, a length byte and key=value text.
        out.writeShort(1);
        out.writeByte(11);
        out.writeBytes("amenity=pub");
        out.writeShort(1);
        out.writeByte(15);
        out.writeBytes("highway=primary");
        // Two sub-files, each as base, min and max zoom plus a start address and size: 5/0/7 at
        // 130 for 50, and 10/8/14 at 180 for 120, ending at 300.
        out.writeByte(2);
        out.write(new byte[]{5, 0, 7});
        out.writeLong(130);
        out.writeLong(50);
        out.write(new byte[]{10, 8, 14});
        out.writeLong(180);
        out.writeLong(120);
        File file = File.createTempFile("header", ".map");
        try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
            stream.writeBytes(magic);
            stream.writeInt(header.size());
            header.writeTo(stream);
            // The 20-byte magic plus the 4-byte length make 24, so with this 120-byte header the
            // padding adds 156 zero bytes and the file is exactly 300 bytes.
            stream.write(new byte[300 - 24 - header.size()]);
        }
        return file;
    }

    @Test
    public void mapHeaderReadsBoundsZoomsAndTagsAndRefusesAWrongMagic() throws IOException {
        File file = mapFile("mapsforge binary OSM");
        MapFileReader reader = new MapFileReader();
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            reader.readHeader(ReadBuffers.open(input.getChannel()), file.length());
        }
        assertEquals(52.0, reader.header.boundingBox.minLatitude, 1e-9);
        assertEquals(14.0, reader.header.boundingBox.maxLongitude, 1e-9);
        // Overall zooms run from the first sub-file's minimum of 0 to the second's maximum of 14.
        assertEquals(0, reader.minZoomLevel);
        assertEquals(14, reader.maxZoomLevel);
        assertEquals(Byte.valueOf((byte) 12), reader.header.startZoomLevel);
        assertEquals("amenity", reader.header.poiTags[0].key);
        assertEquals("primary", reader.header.wayTags[0].value);
        // Zooms 8 to 14 belong to the second sub-file, whose base zoom is 10.
        assertEquals(10, reader.subFileInfos[9].baseZoomLevel);
        // Zoom 7 is the top of the first sub-file, so it maps to base zoom 5.
        assertEquals(5, reader.subFileInfos[7].baseZoomLevel);

        // Only the last character of the magic differs, so the failure comes from the magic check
        // alone.
        File bad = mapFile("mapsforge binary OSX");
        try (RandomAccessFile input = new RandomAccessFile(bad, "r")) {
            new MapFileReader().readHeader(ReadBuffers.open(input.getChannel()), bad.length());
            fail();
        } catch (MapFileException e) {
            assertTrue(e.getMessage().contains("invalid magic byte"));
        }
    }

    @Test
    public void taskRunnableFansOutEventsAndRunsTheExport() throws IOException {
        Event event = new Event() {
        };
        List<Event> heard = new ArrayList<>();
        EventListener listener = heard::add;
        // NetworkUtil.listeners is static, so the finally removes this listener even if run
        // throws, keeping it out of other tests.
        NetworkUtil.listeners.add(listener);
        try {
            new TaskRunnable(event).run();
        } finally {
            NetworkUtil.listeners.remove(listener);
        }
        assertEquals(List.of(event), heard);

        File file = File.createTempFile("export", ".json");
        // With an inline executor, the export writes the map as JSON to the file before run
        // returns.
        new TaskRunnable(new ExportTask(Runnable::run, Map.of("events", 2), file)).run();
        assertEquals("{\"events\":2}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
