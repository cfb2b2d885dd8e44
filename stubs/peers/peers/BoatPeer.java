/*
 * Unlike a real autopilot, it keeps its state in public fields that callers can read or set, moves
 * in straight fixed-length steps, never advances through its mission by itself and reports most
 * telemetry figures as constants.
 */
package peers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the boat's autopilot (a MAVLink v1 rover/boat autopilot, system 1 component 1) on
 * loopback. It serves TCP on 127.0.0.1:port, or UDP to 127.0.0.1:port (it sends first, from a port
 * of its own), or any pair of streams. Every second it sends HEARTBEAT (its mode and flags),
 * SYS_STATUS, GPS_RAW_INT, GLOBAL_POSITION_INT and RADIO_STATUS; it answers what the app sends:
 * SET_MODE, COMMAND_LONG (REQUEST_MESSAGE AUTOPILOT_VERSION, GET_HOME_POSITION, RETURN_TO_LAUNCH),
 * MISSION_SET_CURRENT, mission upload and download, PARAM_REQUEST_READ. Frames with a bad checksum
 * are dropped. In AUTO it heads for the current mission item, in RTL for home.
 */
public class BoatPeer {

    /** CRC_EXTRA of each message id this peer reads or writes. */
    static final Map<Integer, Integer> CRC_EXTRA = new TreeMap<>(Map.ofEntries(
            Map.entry(0, 50), Map.entry(1, 124), Map.entry(11, 89), Map.entry(20, 214), Map.entry(22, 220),
            Map.entry(24, 24), Map.entry(33, 104), Map.entry(39, 254), Map.entry(40, 230), Map.entry(41, 28),
            Map.entry(42, 28), Map.entry(43, 132), Map.entry(44, 221), Map.entry(47, 153), Map.entry(76, 152),
            Map.entry(77, 143), Map.entry(109, 185), Map.entry(148, 178), Map.entry(242, 104)));

    public final int port;
    /** The boat's MAVLink system id (SYSID_THISMAV, 1 unless set); commands for another system are ignored. */
    public volatile int systemId = 1;
    public int periodMs = 1000;
    /** Metres moved per period towards the target in AUTO and RTL. */
    public double speed = 2;

    public volatile int customMode = 0;
    public volatile int baseMode = 0x41;
    public volatile double lat;
    public volatile double lon;
    public final double homeLat;
    public final double homeLon;
    public int voltageMv = 12600;
    /** Ground speed in GPS_RAW_INT, cm/s. */
    public volatile int groundSpeedCms = 0;
    public int flightSwVersion = 0x040200FF;
    public volatile int currentSeq = 0;
    /** Stored mission: {lat, lon, command} per item, item 0 being home. */
    public final List<float[]> mission = new CopyOnWriteArrayList<>();
    public final Map<String, Float> params = new TreeMap<>(Map.of("AHRS_GPS_MINSATS", 6f));
    public volatile int gcsHeartbeats;
    public volatile int badFrames;
    /** Ids of the messages received with a good checksum, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();

    private final List<OutputStream> sinks = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> closeables = new CopyOnWriteArrayList<>();
    private List<float[]> upload;
    private int uploadCount;
    private int seq;
    private volatile boolean running = true;

    public BoatPeer(int port, double lat, double lon) {
        this.port = port;
        this.lat = this.homeLat = lat;
        this.lon = this.homeLon = lon;
        mission.add(new float[]{(float) lat, (float) lon, 16});
        Thread ticker = new Thread(this::tick, "boat-peer-telemetry");
        ticker.setDaemon(true);
        ticker.start();
    }

    public BoatPeer() {
        this(14550, 52.52, 13.40);
    }

    /** Listens for the app's TCP connections on 127.0.0.1:port. */
    public BoatPeer startTcp() throws IOException {
        ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        closeables.add(server);
        daemon(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    closeables.add(socket);
                    serve(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    /** Sends to the app's UDP socket on 127.0.0.1:port from a port of its own, and reads replies. */
    public BoatPeer startUdp() throws IOException {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        closeables.add(socket);
        sinks.add(new OutputStream() {
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                socket.send(new DatagramPacket(b, off, len, InetAddress.getLoopbackAddress(), port));
            }
        });
        daemon(() -> {
            byte[] buf = new byte[2048];
            Parser parser = new Parser();
            while (running) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    return;
                }
                parser.feed(buf, packet.getLength());
            }
        });
        return this;
    }

    /** Serves one pair of streams (a USB or Bluetooth pipe, an accepted socket) until input ends. */
    public void serve(InputStream in, OutputStream out) {
        sinks.add(out);
        daemon(() -> {
            byte[] buf = new byte[2048];
            Parser parser = new Parser();
            try {
                for (int n; (n = in.read(buf)) >= 0; ) {
                    parser.feed(buf, n);
                }
            } catch (IOException ignored) {
                // the app closed its end
            }
            sinks.remove(out);
        });
    }

    public void close() {
        running = false;
        for (AutoCloseable c : closeables) {
            try {
                c.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "boat-peer");
        t.setDaemon(true);
        t.start();
    }

    private void tick() {
        while (running) {
            step();
            sendTelemetry();
            try {
                Thread.sleep(periodMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void step() {
        double[] target = null;
        if (customMode == 11) {
            target = new double[]{homeLat, homeLon};
        } else if (customMode == 10 && currentSeq < mission.size()) {
            target = new double[]{mission.get(currentSeq)[0], mission.get(currentSeq)[1]};
        }
        if (target == null) {
            return;
        }
        // The boat moves in a straight line by speed metres per tick on a flat 111320 m-per-degree
        // scale; groundSpeedCms is reported as set and does not follow this motion.
        double dy = (target[0] - lat) * 111320;
        double dx = (target[1] - lon) * 111320 * Math.cos(Math.toRadians(lat));
        double d = Math.hypot(dx, dy);
        double f = d <= speed ? 1 : speed / d;
        lat += (target[0] - lat) * f;
        lon += (target[1] - lon) * f;
    }

    public synchronized void sendTelemetry() {
        send(0, le(9).putInt(customMode).put((byte) 11).put((byte) 3).put((byte) baseMode).put((byte) 4).put((byte) 3));
        send(1, le(31).putInt(0).putInt(0).putInt(0).putShort((short) 0).putShort((short) voltageMv)
                .putShort((short) 150).putShort((short) 0).putShort((short) 0).putLong(0).put((byte) 80));
        send(24, le(30).putLong(0).putInt(e7(lat)).putInt(e7(lon)).putInt(0).putShort((short) 120)
                .putShort((short) 65535).putShort((short) groundSpeedCms).putShort((short) 0).put((byte) 3).put((byte) 9));
        // Heading is always 9000 (90.00 degrees), and altitude and velocities are zero, whatever
        // direction the boat moves in.
        send(33, le(28).putInt(0).putInt(e7(lat)).putInt(e7(lon)).putInt(0).putInt(0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0).putShort((short) 9000));
        send(109, le(9).putShort((short) 0).putShort((short) 0).put((byte) 200).put((byte) 190).put((byte) 100)
                .put((byte) 0).put((byte) 0));
    }

    private static int e7(double deg) {
        return (int) Math.round(deg * 1e7);
    }

    private static ByteBuffer le(int len) {
        return ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Frames a v1 message from systemId, component 1, to every connected app. */
    private synchronized void send(int msgId, ByteBuffer payload) {
        byte[] p = payload.array();
        byte[] frame = new byte[p.length + 8];
        frame[0] = (byte) 0xFE;
        frame[1] = (byte) p.length;
        frame[2] = (byte) seq++;
        frame[3] = (byte) systemId;
        frame[4] = 1;
        frame[5] = (byte) msgId;
        System.arraycopy(p, 0, frame, 6, p.length);
        int crc = crc(frame, p.length, CRC_EXTRA.get(msgId));
        frame[p.length + 6] = (byte) crc;
        frame[p.length + 7] = (byte) (crc >> 8);
        for (OutputStream out : sinks) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                sinks.remove(out);
            }
        }
    }

    /** CRC-16/MCRF4XX over bytes 1..5+len, then the CRC_EXTRA byte. */
    static int crc(byte[] frame, int len, int extra) {
        int crc = 0xFFFF;
        for (int i = 1; i <= 6 + len; i++) {
            int b = i == 6 + len ? extra : frame[i] & 0xFF;
            int t = (b ^ crc) & 0xFF;
            t = (t ^ (t << 4)) & 0xFF;
            crc = ((crc >> 8) ^ (t << 8) ^ (t << 3) ^ (t >> 4)) & 0xFFFF;
        }
        return crc;
    }

    /** Cuts v1 frames out of whatever chunks arrive and hands the good ones to handle. */
    private class Parser {
        private byte[] buf = new byte[0];

        void feed(byte[] bytes, int n) {
            buf = Arrays.copyOf(buf, buf.length + n);
            System.arraycopy(bytes, 0, buf, buf.length - n, n);
            int i = 0;
            while (true) {
                while (i < buf.length && (buf[i] & 0xFF) != 0xFE) {
                    i++;
                }
                if (buf.length - i < 2 || buf.length - i < (buf[i + 1] & 0xFF) + 8) {
                    break;
                }
                int len = buf[i + 1] & 0xFF;
                byte[] frame = Arrays.copyOfRange(buf, i, i + len + 8);
                int id = frame[5] & 0xFF;
                Integer extra = CRC_EXTRA.get(id);
                int got = (frame[len + 6] & 0xFF) | (frame[len + 7] & 0xFF) << 8;
                // Frames whose id is not in CRC_EXTRA also count as bad, so messages such as
                // PARAM_SET go unanswered; after any bad frame, the scan resumes one byte further
                // on.
                if (extra == null || crc(frame, len, extra) != got) {
                    badFrames++;
                    i++;
                    continue;
                }
                i += len + 8;
                received.add(id);
                handle(id, ByteBuffer.wrap(Arrays.copyOf(Arrays.copyOfRange(frame, 6, 6 + len), 64))
                        .order(ByteOrder.LITTLE_ENDIAN));
            }
            buf = Arrays.copyOfRange(buf, i, buf.length);
        }
    }

    private synchronized void handle(int id, ByteBuffer in) {
        switch (id) {
            case 0:
                gcsHeartbeats++;
                break;
            case 11: // SET_MODE: custom_mode, target_system, base_mode
                customMode = in.getInt();
                // target_system is skipped, not checked, so a SET_MODE aimed at any system changes
                // this boat's mode.
                in.get();
                baseMode = in.get() & 0xFF;
                break;
            case 76: { // COMMAND_LONG: params 1-7, command, target system and component, confirmation
                int target = in.get(30) & 0xFF;
                if (target != 0 && target != systemId) {
                    break;
                }
                float p1 = in.getFloat();
                int command = in.getShort(28) & 0xFFFF;
                // Only commands 512, 410 and 20 are acknowledged as accepted (0); every other
                // command gets UNSUPPORTED (3) and does nothing.
                send(77, le(3).putShort((short) command).put((byte) (command == 512 || command == 410 || command == 20 ? 0 : 3)));
                if (command == 512 && p1 == 148) {
                    send(148, le(60).putLong(0).putLong(0).putInt(flightSwVersion).putInt(0).putInt(0).putInt(0)
                            .putShort((short) 0).putShort((short) 0).put("4.2.0-rc".getBytes(StandardCharsets.US_ASCII)));
                } else if (command == 410) {
                    ByteBuffer home = le(52).putInt(e7(homeLat)).putInt(e7(homeLon)).putInt(0);
                    home.putFloat(24, 1f);
                    send(242, home);
                } else if (command == 20) {
                    customMode = 11;
                    // RTL also sets the armed flag (0x80), whereas a real autopilot never arms on
                    // a mode change.
                    baseMode = (baseMode & ~0x40) | 0x88;
                }
                break;
            }
            case 41: // MISSION_SET_CURRENT
                currentSeq = in.getShort() & 0xFFFF;
                send(42, le(2).putShort((short) currentSeq));
                break;
            case 44: { // MISSION_COUNT: the upload starts (a repeated count while nothing came is ignored)
                int count = in.getShort() & 0xFFFF;
                if (upload == null || count != uploadCount || !upload.isEmpty()) {
                    upload = new ArrayList<>();
                    uploadCount = count;
                }
                requestNext();
                break;
            }
            case 39: { // MISSION_ITEM
                float[] p = new float[7];
                for (int i = 0; i < 7; i++) {
                    p[i] = in.getFloat();
                }
                int itemSeq = in.getShort() & 0xFFFF;
                int command = in.getShort() & 0xFFFF;
                if (upload == null || itemSeq != upload.size()) {
                    break;
                }
                // Only latitude, longitude and command are kept; params 1-4, altitude and frame
                // are dropped, so a download returns fixed values for them.
                upload.add(new float[]{p[4], p[5], command});
                if (upload.size() < uploadCount) {
                    requestNext();
                } else {
                    mission.clear();
                    mission.addAll(upload);
                    upload = null;
                    send(47, le(3).put((byte) 255).put((byte) 190).put((byte) 0));
                }
                break;
            }
            case 43: // MISSION_REQUEST_LIST
                send(44, le(4).putShort((short) mission.size()).put((byte) 255).put((byte) 190));
                break;
            case 40: { // MISSION_REQUEST
                int s = in.getShort() & 0xFFFF;
                if (s < mission.size()) {
                    float[] item = mission.get(s);
                    send(39, le(37).putFloat(0).putFloat(3).putFloat(3).putFloat(0).putFloat(item[0]).putFloat(item[1])
                            .putFloat(0).putShort((short) s).putShort((short) item[2]).put((byte) 255).put((byte) 190)
                            .put((byte) 0).put((byte) (s == currentSeq ? 1 : 0)).put((byte) 1));
                }
                break;
            }
            case 20: { // PARAM_REQUEST_READ: param_index, targets, param_id
                int index = in.getShort();
                in.position(4);
                byte[] raw = new byte[16];
                in.get(raw);
                String name = new String(raw, StandardCharsets.US_ASCII).replace("\0", "");
                List<String> names = new ArrayList<>(params.keySet());
                // Indices count through the names in the alphabetical order that TreeMap keeps,
                // and only the names in params exist, unlike a real parameter table.
                if (index >= 0 && index < names.size()) {
                    name = names.get(index);
                }
                Float value = params.get(name);
                if (value != null) {
                    send(22, le(25).putFloat(value).putShort((short) names.size()).putShort((short) names.indexOf(name))
                            .put(Arrays.copyOf(name.getBytes(StandardCharsets.US_ASCII), 16)).put((byte) 9));
                }
                break;
            }
            default:
                break;
        }
    }

    private void requestNext() {
        send(40, le(4).putShort((short) upload.size()).put((byte) 255).put((byte) 190));
    }

    /** Starts a peer from the command line: BoatPeer [tcp|udp] [port]. */
    public static void main(String[] args) throws Exception {
        BoatPeer peer = new BoatPeer(args.length > 1 ? Integer.parseInt(args[1]) : 14550, 52.52, 13.40);
        if (args.length > 0 && args[0].equals("udp")) {
            peer.startUdp();
        } else {
            peer.startTcp();
        }
        Thread.currentThread().join();
    }
}
