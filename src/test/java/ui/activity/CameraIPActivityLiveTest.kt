package ui.activity

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.peldano.AppRun
import com.peldano.R
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder.LITTLE_ENDIAN
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The camera screen's live view and recorder against the camera stand-in, and the AVI files it writes. */
@RunWith(RobolectricTestRunner::class)
class CameraIPActivityLiveTest {

    /** Clicks Record and returns the file it opened. */
    private fun record(camera: Activity): File {
        // Recordings are written to se_cam under the app's external files folder.
        val dir = File(camera.getExternalFilesDir(null), "se_cam")
        val before = dir.listFiles().orEmpty().toSet()
        camera.findViewById<View>(R.id.btn_record).performClick()
        // single fails unless exactly one new file appeared, so Record must create its file before
        // the click returns.
        return dir.listFiles()!!.single { it !in before }
    }

    /** Checks the AVI's headers, chunks and index against each other; returns the "frame n" of each video frame. */
    private fun aviFrames(file: File): List<Int> {
        val bytes = file.readBytes()
        val b = ByteBuffer.wrap(bytes).order(LITTLE_ENDIAN)
        fun id(at: Int) = String(bytes, at, 4, Charsets.US_ASCII)
        // The header is fixed in size, so each id has a fixed offset. avih at 24 plus its 8-byte
        // header and 56-byte body ends at 88, where the first stream LIST begins. Its "strl" is at
        // 96, and its strh body starts at 108 with type and handler.
        assertEquals(listOf("RIFF", "AVI ", "LIST", "hdrl", "avih", "strl", "vids", "MJPG", "auds"),
            listOf(0, 8, 12, 20, 24, 96, 108, 112, 232).map(::id))
        // The RIFF size counts every byte after the 8-byte "RIFF" id and size field.
        assertEquals(bytes.size - 8, b.getInt(4))
        val chunks = mutableListOf<Triple<String, Int, Int>>() // id, offset from 'movi', length
        val index = mutableListOf<Triple<String, Int, Int>>()
        var movi = 0
        // The top-level walk starts after "RIFF", the size and "AVI ", at the hdrl LIST.
        var at = 12
        while (at < bytes.size) {
            // A chunk's end is its start, plus 8 bytes of id and size, plus its declared size.
            val end = at + 8 + b.getInt(at + 4)
            // Chunk offsets are taken from the 'movi' id at at + 8, the same base the idx1 entries
            // use.
            if (id(at) == "LIST" && id(at + 8) == "movi") {
                movi = at + 8
                var c = at + 12
                // RIFF pads odd-sized chunks to even length: a 1001-byte frame at c puts the next
                // chunk at c + 1010.
                while (c < end) b.getInt(c + 4).let { chunks += Triple(id(c), c - movi, it); c += 8 + it + (it and 1) }
            }
            // Each idx1 entry is 16 bytes: id, flags, offset and length. The flags at +4 are
            // skipped.
            if (id(at) == "idx1") (at + 8 until end step 16).mapTo(index) { Triple(id(it), b.getInt(it + 8), b.getInt(it + 12)) }
            at = end
        }
        // Every chunk is indexed, in file order, with the same offset and length.
        assertEquals(chunks, index)
        val video = chunks.filter { it.first == "00dc" }
        val audio = chunks.filter { it.first == "01wb" && it.third == 1000 }
        // Every chunk is either a video frame or a 1000-byte audio block. In the next check,
        // flags, total frames and streams sit in avih's body at 44, 48 and 56, and each stream's
        // length is at 140 and 264. A 1000-byte audio block counts as 500 samples, so 4 blocks
        // give 2000.
        assertEquals(chunks.size, video.size + audio.size)
        // avih: has-index flag, frames, streams; the video stream's length; the audio stream's length in samples.
        assertEquals(listOf(0x10, video.size, 2, video.size, audio.size * 500),
            listOf(44, 48, 56, 140, 264).map(b::getInt))
        return video.map { (_, offset, length) ->
            val jpeg = String(bytes, movi + offset + 8, length, Charsets.ISO_8859_1)
            // A whole JPEG starts with the FFD8 marker and ends with FFD9.
            assertTrue(jpeg.startsWith("\u00ff\u00d8") && jpeg.endsWith("\u00ff\u00d9"))
            Regex("frame (\\d+)").find(jpeg)!!.groupValues[1].toInt()
        }
    }

    /** Asserts that the frames follow each other as streamed, each one sent before [sent]. */
    private fun assertStreamed(frames: List<Int>, sent: Int) {
        // The numbers must run on without gaps from the first, for example [7, 8, 9] equals 7
        // until 10.
        assertEquals((frames[0] until frames[0] + frames.size).toList(), frames)
        // At least five frames were kept, and the last one was sent before the count was read.
        assertTrue("${frames.size} frames", frames.size >= 5 && frames.last() < sent)
    }

    @Test
    fun framesReachTheVideoAreaAndADpadKeyShowsTheRecorderButtonsFor5s() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // Three different colours at the centre pixel, (320, 240), show that new frames keep being
        // drawn.
        val video = camera.findViewById<ImageView>(R.id.iv_load_video_area)
        val colours = mutableSetOf<Int>()
        run.waitUntil("three frames") {
            (video.drawable as? BitmapDrawable)?.bitmap?.let { colours += it.getPixel(320, 240) }
            colours.size >= 3
        }
        val buttons = camera.findViewById<View>(R.id.ll_contain_recorder_button)
        // onKeyUp returns true when the screen handles the D-pad key.
        assertTrue(camera.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)))
        assertEquals(View.VISIBLE, buttons.visibility)
        // The looper clock moves 4990 ms, and the buttons are still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4990))
        assertEquals(View.VISIBLE, buttons.visibility)
        // 10 ms more reaches 5000 ms, and the buttons are hidden, as INVISIBLE and not GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertEquals(View.INVISIBLE, buttons.visibility)
    }

    @Test
    fun recordThenStopLeavesAnAviOfTheFramesStreamedMeanwhileOrNoEmptyFile() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        val stop = camera.findViewById<View>(R.id.btn_stop_record)
        // Stopping before any frame is written leaves no empty file behind.
        val empty = record(camera).also { stop.performClick() }
        assertFalse(empty.exists())
        val file = record(camera)
        // Over 200,000 bytes means several frames have been written.
        run.waitUntil("recorded frames") { file.length() > 200_000 }
        stop.performClick()
        assertEquals(camera.getString(R.string.saved_to_storage), ShadowToast.getTextOfLatestToast())
        // The kept frames were streamed without a gap while the recording ran.
        assertStreamed(aviFrames(file), run.camera.framesSent)
    }

    @Test
    fun aClosedCameraScreenLeavesNoTaskOnTheMainLooper() {
        // The screen is opened and AppRun is closed before the looper is checked.
        AppRun().use { it.openCameraScreen() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds later nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun withMotionDetectionOnlyChangingFramesAreRecorded() = AppRun().use { run ->
        run.camera.still = true
        val splash = run.launch()
        run.waitUntil("the camera screen") { splash.isFinishing }
        // SENSITIVITY is written as a string, after the splash but before the camera screen is
        // created by next, so the new screen reads it when it starts.
        splash.getSharedPreferences("Se_Cam", 0).edit().putString("SENSITIVITY", "5").commit()
        val camera = run.next()
        val stop = camera.findViewById<View>(R.id.btn_stop_record)
        val still = record(camera)
        val sent = run.camera.framesSent
        // More than 40 unchanging frames pass while recording.
        run.waitUntil("40 frames") { run.camera.framesSent > sent + 40 }
        stop.performClick()
        // Unchanging frames were not written, so the file is removed on stop.
        assertFalse(still.exists())
        val moving = record(camera)
        run.camera.still = false
        // Once the frames change again, they are recorded.
        run.waitUntil("recorded frames") { moving.length() > 100_000 }
        stop.performClick()
        assertStreamed(aviFrames(moving), run.camera.framesSent)
    }

    @Test
    fun theSizeCapEndsARecordingAndABrokenStreamKeepsWholeFrames() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // A cap of 1 replaces the 50 stored by the splash screen.
        camera.getSharedPreferences("Se_Cam", 0).edit().putInt("MAX_RECORD_SIZE", 1).commit()
        val stop = camera.findViewById<View>(R.id.btn_stop_record)
        val capped = record(camera)
        // The stop button shows while a recording runs.
        assertEquals(View.VISIBLE, stop.visibility)
        // The recording ends itself at the cap and hides the stop button. The long timeout allows
        // for the time it takes to stream that much.
        run.waitUntil("the cap", 90_000) { stop.visibility == View.GONE }
        assertEquals(camera.getString(R.string.saved_to_storage), ShadowToast.getTextOfLatestToast())
        // A cap of 1 gives a file of at least 1 shl 20 = 1,048,576 bytes.
        assertTrue(capped.length() >= 1 shl 20)
        assertStreamed(aviFrames(capped), run.camera.framesSent)

        val broken = record(camera)
        run.waitUntil("recorded frames") { broken.length() > 100_000 }
        run.camera.stop()
        run.waitUntil("the end of the stream") {
            // The stream has ended once no thread has runnable.VideoStreamer on its stack.
            Thread.getAllStackTraces().keys.none { t -> t.stackTrace.any { it.className == "runnable.VideoStreamer" } }
        }
        stop.performClick()
        // Stopping after a broken stream keeps the screen open.
        assertFalse(camera.isFinishing)
        // The file still holds only whole frames, in streamed order.
        assertStreamed(aviFrames(broken), run.camera.framesSent)
    }
}
