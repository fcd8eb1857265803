/*
 * Runs on its own thread: writePCM queues audio blocks and run writes them to an audio track in
 * arrival order until stop() is seen; the track is released however the loop ends.
 */
package runnable;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays queued PCM audio (16-bit mono, 8000 Hz, the stream's format) through an AudioTrack until
 * stop() is called. Blocks beyond the queue's capacity are dropped rather than delaying the
 * stream.
 */
public class PCMPlayer implements Runnable {

    private static final int SAMPLE_RATE = 8000;

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(64);
    private volatile boolean stopped = false;

    public void writePCM(byte[] pcm) {
        queue.offer(pcm);
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        // The track buffer is at least 8000 bytes: 4000 samples of 16-bit mono, half a second at
        // 8000 Hz.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        try {
            track.play();
            while (!stopped) {
                // Waiting at most 100 ms keeps the loop checking stopped, so it ends within about
                // 100 ms of stop() even when no audio arrives.
                byte[] pcm = queue.poll(100, TimeUnit.MILLISECONDS);
                if (pcm != null) {
                    track.write(pcm, 0, pcm.length);
                }
            }
        } catch (InterruptedException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            track.release();
        }
    }
}
