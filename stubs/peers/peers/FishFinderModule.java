package peers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the fish-finder's Wi-Fi module on loopback: every period it sends one UDP datagram
 * of NMEA 0183 sentences to address:port, its status (TXT, field 6 the battery in percent) and its
 * speed (VTG, field 6 in km/h).
 */
public class FishFinderModule implements AutoCloseable {

    public volatile int batteryPercent = 85;
    public volatile double speedKmh = 5.0;
    public volatile int sent;

    private final DatagramSocket socket;
    private volatile boolean running = true;

    public FishFinderModule(String address, int port, int periodMs) throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        InetAddress target = InetAddress.getByName(address);
        Thread thread = new Thread(() -> {
            while (running) {
                byte[] data = (sentence(String.format("FFTXT,01,01,00,BAT,12.4,V,%d", batteryPercent))
                        + sentence(String.format(java.util.Locale.ROOT, "FFVTG,0.0,T,,M,%.1f,N,%.1f,K,A", speedKmh / 1.852, speedKmh)))
                        .getBytes(StandardCharsets.US_ASCII);
                try {
                    socket.send(new DatagramPacket(data, data.length, target, port));
                    sent++;
                    Thread.sleep(periodMs);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }, "fish-finder-module");
        thread.setDaemon(true);
        thread.start();
    }

    /** "$body*hh\r\n", hh being the XOR of the body's characters. */
    public static String sentence(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    @Override
    public void close() {
        running = false;
        socket.close();
    }
}
