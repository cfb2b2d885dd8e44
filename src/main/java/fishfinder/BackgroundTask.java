/*
 * Loops on a worker thread. It polls NetworkUtil for its socket, receives datagrams, splits them
 * into sentences and turns the known types into events for the UI thread. It stops when
 * interrupted or when NetworkUtil's activity is destroyed.
 */
package fishfinder;

import android.app.Activity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import app.mission.TaskRunnable;
import events.Event;
import events.TextEvent;
import network.NetworkUtil;
import network.Sentence;
import network.SpeedEvent;

/**
 * Receives the fish-finder module's datagrams while NetworkUtil has a socket, and hands each
 * sentence to NetworkUtil's listeners on the UI thread. Ends when the activity is destroyed.
 */
public class BackgroundTask implements Runnable {

    @Override
    public void run() {
        // One buffer is reused for every datagram, and a datagram longer than 2048 bytes is cut
        // off.
        byte[] buffer = new byte[2048];
        while (!Thread.interrupted()) {
            Activity activity = NetworkUtil.activity;
            if (activity != null && activity.isDestroyed()) return;
            MulticastSocket socket = NetworkUtil.socket;
            if (socket == null) {
                // Polls every 500 ms until NetworkUtil has a socket. An interrupt during the sleep
                // ends the loop.
                try { Thread.sleep(500); } catch (InterruptedException e) { return; }
                continue;
            }
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                continue; // timeout, or stopped
            }
            // One datagram can hold several sentences, split on LF or CRLF and decoded as
            // US-ASCII.
            for (String line : new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII).split("\r?\n")) {
                Event event;
                try {
                    event = toEvent(new Sentence(line.trim()));
                } catch (IOException e) {
                    // A line that Sentence rejects is skipped and does not count as received.
                    continue;
                }
                // Every parsed sentence counts as received, including types that toEvent does not
                // map.
                NetworkUtil.lastReceived = new Date().getTime();
                if (event != null) activity.runOnUiThread(new TaskRunnable(event));
            }
        }
    }

    /**
     * TXT becomes a TextEvent and VTG or VHW becomes a SpeedEvent. Every other type gives null and
     * is not sent on.
     */
    static Event toEvent(Sentence sentence) {
        switch (sentence.type) {
            case "TXT":
                return new TextEvent(sentence);
            case "VTG":
            case "VHW":
                return new SpeedEvent(sentence);
            default:
                return null;
        }
    }
}
