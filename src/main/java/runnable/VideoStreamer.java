/*
 * Reads one HTTP stream on its own thread, hands each record to every registered sink and then
 * reports the end. The sinks list is read by that thread without locks, so add sinks before run
 * starts; stop() may come from any thread.
 */
package runnable;

// Stream format of <IP>/?action=appletvastream: one endless HTTP body of records, each
//   "--frame\r\nContent-Length: N\r\nAudio-Length: M\r\n\r\n" (ASCII header lines; other lines are skipped),
//   then N bytes of one JPEG frame, then M bytes of the PCM audio that goes with that frame
//   (16-bit signed little-endian, mono, 8000 Hz; M may be 0 or the line missing).
// The stream ends when the body ends; a record cut short is dropped.

import android.util.Base64;

import iterface.IAudioSink;
import iterface.IVideoSink;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the camera's stream and hands each frame with its audio to the sinks. run() returns when
 * the stream ends, fails or stop() is called.
 */
public class VideoStreamer implements Runnable {

    private final URL url;
    private final String user;
    private final String password;
    private final List<IVideoSink> sinks = new ArrayList<>();

    private volatile boolean stopped = false;
    private volatile HttpURLConnection connection;
    private boolean audioEnabled = true;
    private int resetFlag = 0;
    private int resetAudioBufferCount = 0;

    public VideoStreamer(URL url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public void addVideoSink(IVideoSink sink) {
        sinks.add(sink);
    }

    public void enableAudio(boolean enable) {
        audioEnabled = enable;
    }

    /**
     * 1 while the first frame after the stream (re)starts is handed on, else 0.
     */
    public int getResetFlag() {
        return resetFlag;
    }

    /**
     * PCM bytes received since the last reset, the current frame's included.
     */
    public int getResetAudioBufferCount() {
        return resetAudioBufferCount;
    }

    /**
     * Closing the connection unblocks a pending read, so run() returns.
     */
    public void stop() {
        // If stop comes before run opens the connection, run still connects, then leaves the loop
        // at once and reports the end.
        stopped = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void run() {
        DataInputStream in;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            // Sent as HTTP Basic: for user a and password b the value is Basic plus Base64 of a:b;
            // a null password counts as empty.
            if (user != null && !user.isEmpty()) {
                String auth = user + ":" + (password == null ? "" : password);
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
            }
            // Any status other than 200, like a network failure, reaches the sinks as onInitError
            // and run returns without onVideoEnd.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
        } catch (IOException e) {
            for (IVideoSink sink : sinks) {
                sink.onInitError(e.toString());
            }
            return;
        }

        // Set before the first frame, so sinks read 1 during that frame's onFrame; the byte count
        // restarts with each run.
        resetFlag = 1;
        resetAudioBufferCount = 0;
        try {
            String line;
            while (!stopped && (line = readLine(in)) != null) {
                // Stray lines between records are skipped until the next boundary line.
                if (!line.startsWith("--")) {
                    continue;
                }
                int frameLength = 0;
                int audioLength = 0;
                // Header lines up to the blank line.
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    String lower = line.toLowerCase(Locale.US);
                    if (lower.startsWith("content-length:")) {
                        // The prefix is 15 characters, so Content-Length: 1200 gives 1200 after
                        // trim; a missing line leaves 0.
                        frameLength = Integer.parseInt(line.substring(15).trim());
                    } else if (lower.startsWith("audio-length:")) {
                        audioLength = Integer.parseInt(line.substring(13).trim());
                    }
                }
                // The stream ended inside a header, so no record is built.
                if (line == null) {
                    break;
                }
                byte[] frame = new byte[frameLength];
                in.readFully(frame);
                byte[] pcm = new byte[audioLength];
                in.readFully(pcm);

                // With 320 bytes of audio per frame, ten frames give 3200 bytes, which is 1600
                // samples or 0.2 s at 8000 Hz.
                resetAudioBufferCount += audioLength;
                for (IVideoSink sink : sinks) {
                    // Every sink gets the same arrays, so a sink that changes them changes what
                    // later sinks see.
                    sink.onFrame(frame, audioEnabled && sink instanceof IAudioSink ? pcm : null);
                }
                resetFlag = 0;
            }
        } catch (IOException | NumberFormatException e) {
            // A broken or stopped stream ends like a finished one.
        } finally {
            // Runs on every exit from the loop, including stop and parse errors, so the connection
            // is closed before the end is reported.
            connection.disconnect();
        }
        for (IVideoSink sink : sinks) {
            sink.onVideoEnd();
        }
    }

    /**
     * One ASCII line without its line end; null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        // Each byte becomes one char, so only ASCII reads as sent; a line cut off by the end of
        // the stream returns null.
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return null;
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
