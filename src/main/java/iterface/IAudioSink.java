package iterface;

/**
 * Marks an IVideoSink that also takes each frame's PCM audio (16-bit little-endian mono, 8000 Hz)
 * in onFrame; other sinks get null.
 */
public interface IAudioSink {
}
