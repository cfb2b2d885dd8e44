/*
 * Starts the first eligible transport and, once it reports a connection, runs a reader thread that
 * decodes packets and hands valid messages to the UI thread. It also starts a writer thread and a
 * one-second heartbeat timer. Listeners live in one static Vector shared by every manager and hear
 * onConnected on the UI thread when a link comes up. The static helpers work through the static
 * instance, so send and addListener act only while it is set. disconnect stops the reader and
 * heartbeat, drops queued messages, then closes the link and notifies listeners on the UI thread.
 */
package app.mission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.telemetry2.MavFactory;
import app.telemetry2.MavMessage;
import app.ui.menu.DispatchTask;
import com.valrora.app.features.mavlink.features.transport.domain.TransportManager;
import logging.Logger;
import messaging.MessageListener;
import parsing.PacketReader;
import p6.Packet;
import setup.Initializer;
import link.Link;
import link.LinkListener;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LinkManager implements LinkListener {

  /**
   * isConnected tests only that this is non-null, so until it is assigned send returns false and
   * addListener skips the immediate onConnected.
   */
  public static LinkManager instance;

  /**
   * Vector methods are synchronized per call, so timer threads and the UI thread can add and
   * remove; listeners remove themselves when their exchange ends.
   */
  public static final Vector<MessageListener> listeners = new Vector<MessageListener>();
  public final ConcurrentLinkedQueue<MavMessage> outgoing = new ConcurrentLinkedQueue<>();
  public final Activity activity;
  public Link link;
  public Thread readerThread;
  public Timer timer;
  public int ackCount = 0;

  public LinkManager(Activity activity) {
    this.activity = activity;
    new Initializer();

    TransportManager manager = new TransportManager(activity);
    TransportManager.instance = manager;
    manager.listener = this;
    // Only the first link that is available and that the app may start by itself (isEligible) is
    // started; the loop returns right after it.
    for (Link candidate : manager.links.values()) {
      if (candidate.isEligible() && candidate.isAvailable()) {
        candidate.activate();
        return;
      }
    }
  }

  public static void addListener(MessageListener listener) {
    listeners.add(listener);
    // A listener added while the reader is running is told about the connection right away.
    if (isConnected() && instance.isReaderRunning()) {
      listener.onConnected();
    }
  }

  /**
   * Returns the payload length of a packet that was dispatched, or 0 when parsing yields null, the
   * checksum differs, or any exception is thrown and swallowed after logging.
   */
  public static int handleBytes(LinkManager manager, byte[] bs) {
    int length = 0;
    try {
      Packet packet = Packet.fromBytes(bs);
      MavMessage message = MavFactory.parse(packet);
      if (message != null) {
        Packet received = message.packet;
        int msgId = message.msgId;
        // Only messages with a matching checksum are dispatched.
        if (Packet.computeCrc(received.bytes, msgId) == received.crc) {
          manager.activity.runOnUiThread(new DispatchTask(manager, message));
          length = packet.payload.length;
        }
      }
    } catch (Exception e) {
      Log.v("QQQ", "packet fial read2");
    }
    return length;
  }

  /**
   * Runs on readerThread and gives up with a log entry if opening the link throws. A failed read
   * is logged and retried after 500 ms. An interrupt during that sleep, or the loop ending, also
   * interrupts the writer thread, so both stop together.
   */
  public final Runnable readerTask = new Runnable() {
    public void run() {
      try {
        LinkManager.this.link.open();
      } catch (IOException e) {
        Logger.getInstance().log(e.getMessage());
        return;
      }

      Thread thread = new Thread(new TaskRunnable(new WriterTask(LinkManager.this)));
      thread.start();

      PacketReader packetReader = new PacketReader(0);
      while (!Thread.interrupted()) {
        try {
          LinkManager.handleBytes(LinkManager.this, packetReader.read(LinkManager.this.link));
        } catch (Exception e2) {
          Logger.getInstance().log("Read exception:" + e2.getMessage());
          e2.printStackTrace();
          Log.v("QQQ", "eggc");
          try {
            Thread.sleep(500);
          } catch (InterruptedException interrupted) {
            thread.interrupt();
            return;
          }
        }
      }
      thread.interrupt();
    }
  };


  /** What the writer thread works for. */
  public static final class WriterTask {
    public final LinkManager manager;

    WriterTask(LinkManager manager) {
      this.manager = manager;
    }
  }

  /**
   * A transport has connected: read and write on it, send the GCS heartbeat every second and tell
   * the listeners on the UI thread.
   */
  @Override
  public void onLinkConnected(Link connected) {
    link = connected;
    readerThread = new Thread(readerTask);
    readerThread.start();
    timer = new Timer();
    timer.schedule(new HeartbeatTask(this), 0, 1000);
    activity.runOnUiThread(new Runnable() {
      public void run() {
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i).onConnected();
        }
      }
    });
  }

  public static boolean isConnected() {
    return instance != null;
  }

  public boolean isReaderRunning() {
    return readerThread != null;
  }

  /**
   * Returns true whenever instance is set, without knowing whether the message went out. The
   * message joins outgoing only when called on the main thread, while a TaskRunnable wrapping it
   * is posted to the main looper in both cases.
   */
  public static boolean send(MavMessage mavMessage) {
    if (isConnected()) {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        instance.outgoing.add(mavMessage);
      }
      new Handler(Looper.getMainLooper()).post(new TaskRunnable(mavMessage));
      return true;
    }
    return false;
  }

  /**
   * The reader is interrupted and forgotten first, so isReaderRunning turns false before the
   * heartbeat stops and pending messages are dropped. Closing and listener callbacks run directly
   * when already on the UI thread.
   */
  public void disconnect() {

    Logger.getInstance().log("Disconnect");
    Thread readerThreadSaved = readerThread;
    if (readerThreadSaved != null) {
      readerThreadSaved.interrupt();
      readerThread = null;
    }
    if (timer != null) {
      timer.cancel();
    }
    if (outgoing != null) {
      outgoing.clear();
    }

    // readerThread was cleared above, so this is null and onReaderStopped skips its thread check.
    final Thread thread = this.readerThread;
    if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      onReaderStopped(thread);
      return;
    }
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        LinkManager.this.onReaderStopped(thread);
      }
    });
  }


  public void onReaderStopped(Thread savedReader) {
    if (savedReader != null && savedReader.getId() != readerThread.getId()) {
      return;
    }
    Link linkSaved = link;
    if (linkSaved != null) {
      linkSaved.close();
    }
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onDisconnected();
    }
  }

  public boolean isReady() {
    return isReaderRunning() && WayPointTracker.heartbeatState != null;
  }

}
