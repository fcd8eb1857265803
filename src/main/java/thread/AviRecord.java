/*
 * Builds an AVI file chunk by chunk while a camera stream records. getImage and getAudio hand
 * their bytes to writeChunk, which opens the file with a header of the counts so far on the first
 * chunk, appends each padded chunk and keeps its 16-byte idx1 entry in memory. When setRecordFlag
 * moves the flag from 1 to 0, finish appends the index, seeks back and overwrites the header with
 * the final counts from header(). Every change of state happens under the object's lock; only
 * getCurrentRecordSize reads without it.
 */
package thread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes one recording as an AVI file: an MJPEG video stream of '00dc' chunks and, with audio, a
 * PCM stream (16-bit mono, 8000 Hz) of '01wb' chunks, then an idx1 index. Nothing is written
 * before the first chunk, so a recording without frames stays empty. Chunks are added while the
 * record flag is 1 and the recorder is started; stop and start only pause and resume. Dropping
 * the flag from 1 to 0 finishes the file: the index is appended and the header rewritten with
 * the real counts.
 */
public class AviRecord {

    private static final int AUDIO_BYTES_PER_SECOND = 16000;

    private final String fileName;
    private final boolean enableAudio;
    private final int width;
    private final int height;
    /**
     * idx1 entries in chunk order, held in memory until finish appends them after the movi data.
     */
    private final ByteArrayOutputStream index = new ByteArrayOutputStream();

    private RandomAccessFile file;
    /**
     * Volatile for the unlocked getCurrentRecordSize; it is also the file offset where the next
     * chunk is written.
     */
    private volatile long size = 0;
    /**
     * finish overwrites exactly this many bytes, and the header's length depends only on
     * enableAudio, so both writes of it match.
     */
    private int headerLength;
    private int recordFlag = 0;
    private boolean started = false;
    private int videoFrames = 0;
    private long audioBytes = 0;
    private long moviBytes = 0;
    private int maxChunk = 0;
    // The frame rate is measured from the frames' arrival: the first frame since the last
    // counter reset, the last frame, and the frames between.
    private long rateStart = 0;
    private long rateEnd = 0;
    private int rateFrames = 0;

    /**
     * The resolution code halves 640x480 per step: 0 is 640x480, 1 is 320x240.
     */
    public AviRecord(String fileName, int resolution, boolean enableAudio) {
        this.fileName = fileName;
        this.enableAudio = enableAudio;
        width = 640 >> resolution;
        height = 480 >> resolution;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void resetRecordFlag() {
        recordFlag = 0;
    }

    public synchronized void setRecordFlag(int flag) {
        // Only the step from 1 to 0 finishes the file; any other change stops new chunks but
        // leaves the file open, and a later 1 appends to it.
        if (recordFlag == 1 && flag == 0) {
            finish();
        }
        recordFlag = flag;
    }

    public synchronized int getRecordFlag() {
        return recordFlag;
    }

    /**
     * The stream restarted: the frame rate is measured again from the next frame.
     */
    public synchronized void resetCounter() {
        rateStart = 0;
        rateEnd = 0;
        rateFrames = 0;
    }

    /**
     * Adds one JPEG frame. frameIndex is the caller's running count; the file numbers its chunks
     * itself.
     */
    public synchronized void getImage(byte[] data, int len, int frameIndex) {
        if (recordFlag != 1 || !started) {
            return;
        }
        long now = System.currentTimeMillis();
        if (rateStart == 0) {
            rateStart = now;
        } else {
            rateEnd = now;
            // Example: 25 frames over 960 ms leave rateFrames at 24, so header() sets 960 * 1000 /
            // 24 = 40000 µs per frame, and 1000000 / 40000 = 25 frames per second.
            rateFrames++;
        }
        writeChunk("00dc", data, len);
        videoFrames++;
    }

    /**
     * Adds the PCM audio of one frame. resetAudioBufferCount is the streamer's count of PCM bytes
     * since its reset; the file counts the audio it holds itself.
     */
    public synchronized void getAudio(byte[] pcm, int len, int resetAudioBufferCount) {
        if (recordFlag != 1 || !started || !enableAudio) {
            return;
        }
        writeChunk("01wb", pcm, len);
        audioBytes += len;
    }

    /**
     * Bytes written to the file so far, header included.
     */
    public long getCurrentRecordSize() {
        return size;
    }

    private void writeChunk(String id, byte[] data, int len) {
        try {
            if (file == null) {
                file = new RandomAccessFile(fileName, "rw");
                byte[] header = header();
                headerLength = header.length;
                file.write(header);
                size = headerLength;
            }
            // Eight bytes of id and length, then the payload, plus one zero byte when len is odd
            // so chunks start on even offsets; a 1001-byte frame takes 1010 bytes.
            ByteBuffer chunk = ByteBuffer.allocate(8 + len + (len & 1)).order(ByteOrder.LITTLE_ENDIAN);
            put(chunk, id, len);
            chunk.put(data, 0, len);
            file.write(chunk.array());

            // Index entry: id, key-frame flag, offset from the 'movi' tag, length.
            ByteBuffer entry = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            // headerLength - 4 is where the 'movi' tag sits, and size still holds the new chunk's
            // offset because it grows only below, so the first chunk's entry stores 4.
            put(entry, id, 0x10, (int) (size - (headerLength - 4)), len);
            index.write(entry.array());

            // The counters advance only after both the chunk and its index entry were written; an
            // IOException skips them.
            size += chunk.capacity();
            moviBytes += chunk.capacity();
            maxChunk = Math.max(maxChunk, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void finish() {
        if (file == null) {
            return;
        }
        try {
            ByteBuffer idx = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            put(idx, "idx1", index.size());
            file.write(idx.array());
            file.write(index.toByteArray());
            size += 8 + index.size();
            file.seek(0);
            file.write(header());
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even after a failed write, so the next chunk opens the file again and writes a
        // new header at its start.
        file = null;
    }

    /**
     * RIFF 'AVI ' with hdrl (avih, a video strl, an audio strl when audio is on) and the start of
     * the movi list, filled from the counts so far.
     */
    private byte[] header() {
        // 10 frames per second until two frames have been timed.
        int microSecPerFrame = rateEnd > rateStart ? (int) ((rateEnd - rateStart) * 1000 / rateFrames) : 100000;
        // 4 for the 'hdrl' tag, 64 for avih (8 + 56), 124 for the video strl (LIST 8, 'strl' 4,
        // strh 64, strf 48) and 102 for the audio one (8 + 4 + 64 + 26).
        int hdrlSize = 4 + 64 + 124 + (enableAudio ? 102 : 0);
        // 12 for RIFF, its size and 'AVI ', 8 for the hdrl list head and 12 for the movi list
        // head: 224 bytes without audio, 326 with.
        ByteBuffer b = ByteBuffer.allocate(12 + 8 + hdrlSize + 12).order(ByteOrder.LITTLE_ENDIAN);
        // For the very first file size is still 0 here, so the RIFF size is 224 - 8 = 216 without
        // audio; at finish it is the file length minus 8.
        put(b, "RIFF", (int) Math.max(size, b.capacity()) - 8, "AVI ", "LIST", hdrlSize, "hdrl");
        // avih: time per frame, max bytes per second, padding, flags (has index), frames, initial
        // frames, streams, buffer size, width, height, 4 reserved.
        put(b, "avih", 56, microSecPerFrame, 0, 0, 0x10, videoFrames, 0, enableAudio ? 2 : 1, maxChunk, width,
                height, 0, 0, 0, 0);
        // strh: type, handler, flags, priority and language, initial frames, scale, rate (frames
        // per second = rate / scale), start, length, buffer size, quality, sample size, frame rect.
        put(b, "LIST", 116, "strl", "strh", 56, "vids", "MJPG", 0, 0, 0, microSecPerFrame, 1000000, 0,
                videoFrames, maxChunk, -1, 0, 0, (short) width, (short) height);
        // strf: BITMAPINFOHEADER.
        put(b, "strf", 40, 40, width, height, (short) 1, (short) 24, "MJPG", width * height * 3, 0, 0, 0, 0);
        if (enableAudio) {
            // Scale 2 (one 16-bit sample), rate in bytes per second, length in samples.
            put(b, "LIST", 94, "strl", "strh", 56, "auds", 0, 0, 0, 0, 2, AUDIO_BYTES_PER_SECOND, 0,
                    (int) (audioBytes / 2), AUDIO_BYTES_PER_SECOND, -1, 2, 0, 0);
            // strf: WAVEFORMATEX of PCM, mono, 8000 Hz, 16 bits.
            put(b, "strf", 18, (short) 1, (short) 1, AUDIO_BYTES_PER_SECOND / 2, AUDIO_BYTES_PER_SECOND,
                    (short) 2, (short) 16, (short) 0);
        }
        put(b, "LIST", (int) (4 + moviBytes), "movi");
        return b.array();
    }

    /**
     * Puts each item little-endian: a String as a four-character code, then ints and shorts.
     */
    private static void put(ByteBuffer b, Object... items) {
        for (Object item : items) {
            if (item instanceof String) {
                // Takes the first four bytes in the platform charset; every id passed is four
                // ASCII characters, 'AVI ' with its space.
                b.put(((String) item).getBytes(), 0, 4);
            } else if (item instanceof Short) {
                b.putShort((Short) item);
            } else {
                b.putInt((Integer) item);
            }
        }
    }
}
