/*
 * Provides small single-purpose operations behind one class: each public constant fixes a mode,
 * and whichever interface method the caller invokes switches on that mode to pick file and stream
 * handling, URL opening, position math, text trimming, SQLite cursor reading, app-metadata lookup
 * or JSON parsing of crash-report records. The constants hold no state beyond mode, so one
 * instance can be passed wherever a function, consumer, supplier, cursor function or parser is
 * expected. A mode acts as its constant name suggests only inside the method that handles it; in
 * any other method it falls to that method's default branch, which casts the input to a different
 * type.
 */
package app.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.shared.util.monad.Try;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileProvider;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipInputStream;

import app.mission.WayPointTracker;
import app.ui.MessageUtils;
import app.util.functional.ThrowingConsumer;
import app.util.functional.ThrowingFunction;
import app.util.functional.ThrowingSupplier;
import boat.BoatState;
import jsonadapter.JsonAdapters;
import persistence.EventStore;
import priority.Priorities;
import transport.DefaultTransportContext;
import transport.TransportContext;
import versions.LibraryVersions;

/** Small stateless operations, selected by {@code mode} and shared as constants */
public final class StorageTypeAdapter implements ThrowingFunction, ThrowingConsumer
   , ThrowingSupplier, EventStore.Function, LibraryVersions.Extractor, JsonAdapters.Parser {
    /**
     * Modes 0, 4-6, 10-12, 14, 15, 17 and 19-24 are handled by apply; 1-3, 7, 8, 16 and 30 by
     * accept; 13 by get; 25 and 26 by describeApp; 27-29 by parseJson.
     */
    public static final StorageTypeAdapter readFileBytes = new StorageTypeAdapter(0);
    public static final StorageTypeAdapter closeByteStream = new StorageTypeAdapter(1);
    public static final StorageTypeAdapter createFile = new StorageTypeAdapter(2);
    public static final StorageTypeAdapter closeFileStream = new StorageTypeAdapter(3);
    public static final StorageTypeAdapter toUrl = new StorageTypeAdapter(4);
    public static final StorageTypeAdapter readStreamBytes = new StorageTypeAdapter(5);
    public static final StorageTypeAdapter openUrlStream = new StorageTypeAdapter(6);
    public static final StorageTypeAdapter zipNextEntry = new StorageTypeAdapter(7);
    public static final StorageTypeAdapter closeOutput = new StorageTypeAdapter(8);
    public static final StorageTypeAdapter distanceMeters = new StorageTypeAdapter(10);
    public static final StorageTypeAdapter substringTwoToFive = new StorageTypeAdapter(11);
    public static final StorageTypeAdapter stripDollarPrefix = new StorageTypeAdapter(12);
    public static final StorageTypeAdapter emptyVectorMaps = new StorageTypeAdapter(13);
    public static final StorageTypeAdapter urlFromString = new StorageTypeAdapter(14);
    public static final StorageTypeAdapter readStreamBytesAlt = new StorageTypeAdapter(15);
    public static final StorageTypeAdapter queryTransportContexts = new StorageTypeAdapter(16);
    public static final StorageTypeAdapter queryEventBlobs = new StorageTypeAdapter(17);
    public static final StorageTypeAdapter emptyVectorMapsLoader = new StorageTypeAdapter(19);
    public static final StorageTypeAdapter emptyMapping = new StorageTypeAdapter(20);
    public static final StorageTypeAdapter queryTransportContextsList = new StorageTypeAdapter(21);
    public static final StorageTypeAdapter readLongOrZero = new StorageTypeAdapter(22);
    public static final StorageTypeAdapter readTransportRows = new StorageTypeAdapter(23);
    public static final StorageTypeAdapter concatBlobs = new StorageTypeAdapter(24);
    public static final StorageTypeAdapter minSdkVersion = new StorageTypeAdapter(25);
    public static final StorageTypeAdapter installerName = new StorageTypeAdapter(26);
    public static final StorageTypeAdapter keyValue = new StorageTypeAdapter(27);
    public static final StorageTypeAdapter fileContents = new StorageTypeAdapter(28);
    public static final StorageTypeAdapter binaryImage = new StorageTypeAdapter(29);
    public static final StorageTypeAdapter logError = new StorageTypeAdapter(30);
    /**
     * Fixed at construction and read by every method below to choose its branch.
     */
    public final int mode;

    public StorageTypeAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 25 returns minSdkVersion as text. Every other mode returns the installer package name
     * passed through FirebaseCommonRegistrar.safeValue. Both return "" when no value is available.
     */
    @Override
    public String describeApp(Object input) {
        String text = "";

        switch (mode) {
            case 25:
                ApplicationInfo appInfo = ((Context)input).getApplicationInfo();

                // minSdkVersion is read only on API 24 (N) and up; older devices and a null
                // ApplicationInfo keep the empty string.
                if (appInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    text = String.valueOf(appInfo.minSdkVersion);
                }

                return text;

            default:
                Context context = (Context)input;
                // getInstallerPackageName returns null when no installer is recorded, in which
                // case the empty string is kept.
                String installerName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

                if (installerName != null) {
                    text = FirebaseCommonRegistrar.safeValue(installerName);
                }

                return text;
        }
    }

    @Override
    public void accept(Object input) throws IOException {
        switch (mode) {
            case 1:
                ((ByteArrayOutputStream)input).close();
                break;
            case 2:
                ((File)input).createNewFile();
                break;
            case 3:
                ((FileOutputStream)input).close();
                break;
            // Advances the zip stream to its next entry so later reads return that entry's bytes;
            // the returned ZipEntry is discarded.
            case 7:
                ((ZipInputStream)input).getNextEntry();
                break;
            case 8:
                ((FileOutputStream)input).close();
                break;
            // Logs the throwable as a warning under a fixed tag instead of rethrowing it.
            case 30:
                Log.w("StorageTypeAdapter", "request failed", (Throwable)input);
                break;
            case 16:
                // Creates each missing parent directory and ignores the mkdirs result; a File with
                // no parent makes getParentFile return null, which throws NullPointerException.
                File file = (File)input;
                file.getParentFile().mkdirs();
                break;
            // Any mode not listed above, such as 0 or 17, lands here and expects an
            // ObjectOutputStream.
            default:
                ObjectOutputStream objectStream = (ObjectOutputStream)input;
                objectStream.close();
        }
    }

    @Override
    public Object apply(Object input) {
        Object ret;

        // Checked exceptions from URL parsing or stream reads are passed through rethrow
        // unwrapped, so callers see the original exception type even though apply declares none.
        try {
            switch (mode) {
                case 0:
                    ret = FileBytes.readBytes((FileInputStream)input);
                    break;
                case 4:
                    ret = new URL((String)input);
                    break;
                case 5:
                    ret = FileBytes.readBytes((InputStream)input);
                    break;
                case 6:
                    // The caller owns the returned stream and must close it.
                    ret = ((URL)input).openStream();
                    break;
                case 10:
                    // The Integer input is ignored. The result depends only on BoatState.location
                    // and WayPointTracker.wayPoint, and either being null throws NullPointerException.
                    Integer value = (Integer)input;
                    LatLng from = BoatState.location;
                    LatLng to = WayPointTracker.wayPoint.getLatLng();
                    double fromLatitude = from.latitude;
                    double toLatitude = to.latitude;
                    double fromLongitude = from.longitude;
                    double toLongitude = to.longitude;
                    // Both differences are converted to radians before halving, and the final
                    // distance is rounded to whole meters; e.g. two points 0.001 degrees apart in
                    // latitude on one meridian give about 111.
                    double latitudeDelta = Math.toRadians(toLatitude - fromLatitude);
                    double longitudeDelta = Math.toRadians(toLongitude - fromLongitude);
                    double halfLatitude = latitudeDelta / 2.0;
                    double sinHalfLatitude = Math.sin(halfLatitude);
                    double latitudeTerm = Math.sin(halfLatitude) * sinHalfLatitude;
                    double cosFrom = Math.cos(Math.toRadians(fromLatitude));
                    // The product of both latitudes' cosines shrinks the longitude term toward the
                    // poles, where meridians converge.
                    double cosProduct = Math.cos(Math.toRadians(toLatitude)) * cosFrom;
                    double halfLongitude = longitudeDelta / 2.0;
                    double longitudeFactor = Math.sin(halfLongitude) * cosProduct;
                    // haversine distance in meters, using the Earth's equatorial radius
                    ret = (int)Math.round(6378100 * (Math.asin(Math.sqrt(Math.sin(halfLongitude) * longitudeFactor + latitudeTerm)) * 2.0));
                    break;
                case 11:
                    // Takes the three characters at indices 2 to 4, e.g. "abcdefg" gives "cde";
                    // input shorter than five characters throws StringIndexOutOfBoundsException.
                    ret = ((String)input).substring(2, 5);
                    break;
                case 12:
                    // Drops a leading '$' if present and always the last three characters, e.g.
                    // "$ABC*12" and "ABC*12" both become "ABC"; an empty string throws on
                    // charAt(0).
                    String nmeaLine = (String)input;
                    ret = nmeaLine.substring(nmeaLine.charAt(0) == '$' ? 1 : 0, nmeaLine.length() - 3);
                    break;
                case 14:
                    String mapUrl = (String)input;
                    ret = new URL(mapUrl);
                    break;
                case 15:
                    ret = FileBytes.readBytes((InputStream)input);
                    break;
                case 19:
                    // Fallback for a failed map-list load: the error is ignored and an empty
                    // VectorMap array is returned, so callers get no maps instead of an exception.
                    Throwable error = (Throwable)input;
                    ret = new VectorMap[0];
                    break;
                case 20:
                    // Fallback for a failed tile request: any error becomes TileProvider.NO_TILE.
                    error = (Throwable)input;
                    ret = TileProvider.NO_TILE;
                    break;
                case 21:
                    SQLiteDatabase database = (SQLiteDatabase)input;
                    // Lists each transport context that has at least one stored event, once per
                    // context because of DISTINCT, and turns the rows into TransportContext
                    // objects through mode 23.
                    ret = (List)EventStore.tryWithCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), readTransportRows);
                    break;
                case 22:
                    Cursor cursor = (Cursor)input;
                    // Reads column 0 of the first row only; an empty result gives 0L rather than
                    // an error.
                    ret = cursor.moveToNext() ? cursor.getLong(0) : 0L;
                    break;
                case 23:
                    cursor = (Cursor)input;
                    ArrayList contexts = new ArrayList();

                    while (cursor.moveToNext()) {
                        // Columns 1 to 3 must be backend name, priority and extras, matching the
                        // SELECT order used by mode 21.
                        TransportContext.Builder builder = TransportContext.builder();
                        builder.setBackendName(cursor.getString(1));
                        builder.setPriority(Priorities.fromInt(cursor.getInt(2)));
                        String extras = cursor.getString(3);
                        // Extras are stored as Base64 text; a NULL column stays null instead of
                        // becoming an empty array.
                        byte[] extraBytes = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                        // The cast requires TransportContext.builder() to return a
                        // DefaultTransportContext.Builder; extras are set on its field directly.
                        DefaultTransportContext.Builder contextBuilder = (DefaultTransportContext.Builder)builder;
                        contextBuilder.extras = extraBytes;
                        contexts.add(contextBuilder.build());
                    }

                    ret = contexts;
                    break;
                default:
                    // Modes 17, 24 and any other unlisted mode concatenate the column-0 blob of
                    // every row, in cursor order.
                    cursor = (Cursor)input;
                    ArrayList blobs = new ArrayList();
                    int totalLength = 0;

                    while (cursor.moveToNext()) {
                        byte[] blob = cursor.getBlob(0);
                        blobs.add(blob);
                        totalLength += blob.length;
                    }

                    // Summing the lengths first allows one allocation; e.g. blobs of 3 and 5 bytes
                    // give an 8-byte array with the second copied at offset 3.
                    byte[] result = new byte[totalLength];
                    int offset = 0;

                    for (int index = 0; index < blobs.size(); ++index) {
                        byte[] chunk = (byte[])blobs.get(index);
                        System.arraycopy(chunk, 0, result, offset, chunk.length);
                        offset += chunk.length;
                    }

                    ret = result;
                    break;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

        return ret;
    }

    @Override
    public Object get() {
        // Mode 9 returns boxed 0 and mode 13 returns TileProvider.NO_TILE. Every other mode fetches and
        // parses the map list again on each call; nothing is cached here.
        switch (mode) {
            case 9:
                return 0;
            case 13:
                return TileProvider.NO_TILE;
            default:
                // The catalogue address is read from Setting.MAPS_CATALOGUE_URL on each call, so a
                // settings change applies to the next call; the body is read as text and parsed as
                // a JSON array of VectorMap.
                return (VectorMap[])Try.attempt(new UrlRequest(Settings.getString(Setting.MAPS_CATALOGUE_URL), 0))
                        .map(ResponseFunctions.readText)
                        .map(new JsonParser(VectorMap[].class))
                        .get();
        }
    }

    /**
     * Because T is erased, the cast is unchecked at runtime and the original throwable, checked or
     * not, propagates unchanged; the RuntimeException return type only lets callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    @Override
    public Object parseJson(JsonReader reader) throws IOException {
        // Collects the name of each absent required field, each with a leading space, so one
        // exception can report all of them.
        String missing = "";
        Long baseAddress = null;

        switch (mode) {
            case 27:
                reader.beginObject();
                String key = null;
                String value = null;

                // Unknown fields are skipped so extra properties do not break parsing; a repeated
                // key or value keeps the last one read.
                while(reader.hasNext()) {
                    String field = reader.nextName();
                    Objects.requireNonNull(field);
                    if (!field.equals("key")) {
                        if (!field.equals("value")) {
                            reader.skipValue();
                            continue;
                        }
                        value = reader.nextString();
                        Objects.requireNonNull(value, "Null value");
                        continue;
                    }
                    key = reader.nextString();
                    Objects.requireNonNull(key, "Null key");
                }

                reader.endObject();
                // Both key and value are required; e.g. an object holding only "key" fails with a
                // message naming value.
                if (key == null) {
                    missing = " key";
                }

                if (value == null) {
                    missing = MessageUtils.concat(missing, " value");
                }

                if (!missing.isEmpty()) {
                    throw new IllegalStateException(MessageUtils.concat("Missing required properties:", missing));
                }

                return new com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_CustomAttribute(key, value, null);
            case 28:
                reader.beginObject();
                String filename = null;
                byte[] contents = null;

                while(reader.hasNext()) {
                    String field = reader.nextName();
                    Objects.requireNonNull(field);
                    if (!field.equals("filename")) {
                        if (!field.equals("contents")) {
                            reader.skipValue();
                            continue;
                        }
                        // Malformed Base64 throws IllegalArgumentException.
                        contents = Base64.decode(reader.nextString(), Base64.NO_WRAP);
                        Objects.requireNonNull(contents, "Null contents");
                        continue;
                    }
                    filename = reader.nextString();
                    Objects.requireNonNull(filename, "Null filename");
                }

                reader.endObject();
                // filename and contents are both required; an object with neither reports
                // filename, then contents.
                if (filename == null) {
                    missing = " filename";
                }

                if (contents == null) {
                    missing = MessageUtils.concat(missing, " contents");
                }

                if (!missing.isEmpty()) {
                    throw new IllegalStateException(MessageUtils.concat("Missing required properties:", missing));
                }

                return new com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_FilesPayload_File(filename, contents, null);
            default:
                // Mode 29 and any other unlisted mode read a binary-image record here.
                reader.beginObject();
                Long size = null;
                String name = null;
                String uuid = null;

                while(reader.hasNext()) {
                    String field = reader.nextName();
                    Objects.requireNonNull(field);
                    switch (field) {
                        case "name":
                            name = reader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            continue;
                        case "size":
                            size = reader.nextLong();
                            continue;
                        case "uuid":
                            // uuid arrives as Base64, is decoded and read as UTF-8 text; it is the
                            // only field not checked below, so it stays null when absent.
                            byte[] uuidBytes = Base64.decode(reader.nextString(), Base64.NO_WRAP);
                            uuid = new String(uuidBytes, CrashlyticsReport.UTF_8);
                            continue;
                        case "baseAddress":
                            baseAddress = reader.nextLong();
                            continue;
                        default:
                            reader.skipValue();
                            continue;
                    }
                }

                reader.endObject();
                // baseAddress, size and name are required and checked in that order, which fixes
                // the order of names in the error message.
                if (baseAddress == null) {
                    missing = " baseAddress";
                }

                if (size == null) {
                    missing = MessageUtils.concat(missing, " size");
                }

                if (name == null) {
                    missing = MessageUtils.concat(missing, " name");
                }

                if (!missing.isEmpty()) {
                    throw new IllegalStateException(MessageUtils.concat("Missing required properties:", missing));
                }

                return new AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage(baseAddress, size, name, uuid, null);
        }
    }
}
