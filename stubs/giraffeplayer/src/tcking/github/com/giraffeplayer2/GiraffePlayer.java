// A plain stand-in for the GiraffePlayer2/ijkplayer video renderer, not the real library:
// start() reads the whole source (a file path or an http URL) off the main thread, decoding nothing, and reports
// onPrepared then onCompletion to the listener on the main thread, or onError when the source can't be read.
package tcking.github.com.giraffeplayer2;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GiraffePlayer {
    String source;
    PlayerListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int bufferPercentage;
    /** Raised by start, stop and release, so a read that was started before reports nothing. */
    private volatile int run;

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void start() {
        final int id = ++run;
        final String src = source;
        bufferPercentage = 0;
        new Thread(() -> read(id, src)).start();
    }

    public void stop() {
        run++;
    }

    public void release() {
        run++;
    }

    private void read(int id, String src) {
        try {
            long length;
            InputStream in;
            if (src.startsWith("http")) {
                URLConnection connection = new URL(src).openConnection();
                in = connection.getInputStream();
                length = connection.getContentLengthLong();
            } else {
                length = new File(src).length();
                in = new FileInputStream(src);
            }
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int n = input.read(buffer);
                report(id, () -> listener.onPrepared(this));
                for (; n != -1; n = input.read(buffer)) {
                    total += n;
                    // Unlike the real player, progress never reaches onBufferingUpdate here.
                    if (length > 0) bufferPercentage = (int) Math.min(100, total * 100 / length);
                }
            }
            bufferPercentage = 100;
            report(id, () -> listener.onCompletion(this));
        } catch (Exception e) {
            // Any failure reports what 1 and extra 0 here, whereas the real player passes the
            // codes its media player gives.
            report(id, () -> listener.onError(this, 1, 0));
        }
    }

    private void report(int id, Runnable call) {
        main.post(() -> {
            if (id == run && listener != null) call.run();
        });
    }
}
