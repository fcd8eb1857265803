/*
 * A sink gets either onInitError alone, or any number of onFrame calls followed by one onVideoEnd.
 */
package iterface;

/**
 * Receives what VideoStreamer reads: each JPEG frame with its PCM audio, and the stream's start
 * failure and end. The calls come on the streamer's thread.
 */
public interface IVideoSink {
    void onInitError(String s);

    /**
     * pcm is null unless audio is enabled and the sink is also an IAudioSink.
     */
    void onFrame(byte[] frame, byte[] pcm);

    void onVideoEnd();
}
