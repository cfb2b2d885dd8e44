/*
 * Runs a JDK HttpServer on a loopback port that the system picks, so callers learn the port only
 * through url() after construction. Responses are built in memory: tiles are PNGs encoded here by
 * png and chunk, catalogue links point back at url(), and zips wrap the loaded mapFile bytes.
 * Callers steer it through the volatile fields and read tile hits from tileRequests.
 */
package peers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in on loopback for the map tile server, the vector-map catalogue and its map downloads.
 * - any path under /vt/: a PNG tile, 256 x scale pixels, of one colour made from lyrs, x, y and z
 *   read from the path (…/vt/lyrs=m&x=3&y=5&z=4&scale=2.0&…); tileStatus 404 or 500 answers that
 *   instead;
 * - /osm/maps.json: the catalogue, a folder "Test lakes" holding two maps;
 * - /maps/NAME.zip: a zip whose first entry is the small mapsforge file /maps/lake.map of the test
 *   resources, after zipDelayMs.
 */
public class MapServer implements AutoCloseable {

    public volatile int tileStatus = 200;
    public volatile int zipDelayMs;
    public final AtomicInteger tileRequests = new AtomicInteger();
    public final byte[] mapFile;
    private final HttpServer server;

    public MapServer() throws IOException {
        try (InputStream in = MapServer.class.getResourceAsStream("/maps/lake.map")) {
            mapFile = in.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/vt/", this::tile);
        server.createContext("/osm/maps.json", this::catalogue);
        server.createContext("/maps/", this::zip);
        server.start();
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void tile(HttpExchange exchange) throws IOException {
        tileRequests.incrementAndGet();
        if (tileStatus != 200) {
            send(exchange, tileStatus, "text/plain", "no tile".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        Map<String, String> p = new HashMap<>();
        String path = exchange.getRequestURI().getRawPath();
        for (String pair : path.substring(path.indexOf("/vt/") + 4).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        int size = Math.round(256 * Float.parseFloat(p.getOrDefault("scale", "1")));
        int rgb = (p.getOrDefault("lyrs", "m") + "/" + p.get("z") + "/" + p.get("x") + "/" + p.get("y")).hashCode() & 0xffffff;
        send(exchange, 200, "image/png", png(size, rgb));
    }

    private void catalogue(HttpExchange exchange) throws IOException {
        String base = url() + "/maps/";
        String json = "[{\"id\":\"lakes\",\"name\":\"Test lakes\",\"children\":["
                + map("lake-a", "Lake A", base) + "," + map("lake-b", "Lake B", base) + "]}]";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private String map(String id, String name, String base) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"parent\":\"lakes\",\"filePath\":\"lakes/" + id
                + ".map\",\"url\":\"" + base + id + ".zip\",\"size\":" + mapFile.length + ",\"downloadSize\":" + mapFile.length + "}";
    }

    private void zip(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".zip", ".map");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(mapFile);
            zip.closeEntry();
        }
        try {
            Thread.sleep(zipDelayMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A size x size PNG of one opaque colour. */
    static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + size * 3];
            for (int i = 0; i < size; i++) {
                row[1 + i * 3] = (byte) (rgb >> 16);
                row[2 + i * 3] = (byte) (rgb >> 8);
                row[3 + i * 3] = (byte) rgb;
            }
            for (int y = 0; y < size; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
