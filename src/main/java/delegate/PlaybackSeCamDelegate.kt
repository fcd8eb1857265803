/*
 * Turns the player's listener callbacks into two optional callbacks: one for completion and one
 * for an error that happens before any buffering. Owners register lambdas through the two setters,
 * and every other callback does nothing.
 */
package delegate

import tcking.github.com.giraffeplayer2.GiraffePlayer
import tcking.github.com.giraffeplayer2.PlayerListener
import tv.danmaku.ijk.media.player.IjkTimedText

class PlaybackSeCamDelegate : PlayerListener {

    /**
     * Stays null until a callback is set, and is then invoked on each completion.
     */
    private var completeListener: (() -> Unit)? = null
    private var errorListener: (() -> Unit)? = null

    override fun onPrepared(player: GiraffePlayer?) {
    }

    override fun onBufferingUpdate(player: GiraffePlayer?, percent: Int) {
    }

    /**
     * The error callback fires only when the buffer percentage is 0, so failures after some data
     * has buffered are not reported. A null player also skips it, because null == 0 is false.
     */
    override fun onError(player: GiraffePlayer?, what: Int, extra: Int): Boolean {
        if (player?.bufferPercentage == 0) {
            errorListener?.invoke()
        }
        // Returns false, so this listener does not report the error as consumed.
        return false
    }

    override fun onCompletion(player: GiraffePlayer?) {
        completeListener?.invoke()
    }

    /**
     * Reports every info event as not handled.
     */
    override fun onInfo(player: GiraffePlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onSeekComplete(player: GiraffePlayer?) {
    }

    override fun onPause(player: GiraffePlayer?) {
    }

    override fun onStart(player: GiraffePlayer?) {
    }

    override fun onTargetStateChange(oldState: Int, newState: Int) {
    }

    override fun onCurrentStateChange(oldState: Int, newState: Int) {
    }

    override fun onDisplayModelChange(oldModel: Int, newModel: Int) {
    }

    override fun onPreparing(player: GiraffePlayer?) {
    }

    override fun onTimedText(player: GiraffePlayer?, text: IjkTimedText?) {
    }

    override fun onLazyLoadProgress(player: GiraffePlayer?, progress: Int) {
    }

    override fun onLazyLoadError(player: GiraffePlayer?, message: String?) {
    }

    override fun onRelease(player: GiraffePlayer?) {
    }

    /**
     * Replaces any earlier completion callback, because only one is kept.
     */
    fun setOnCompleteListener(completeListener: () -> Unit) {
        this.completeListener = completeListener
    }

    fun setOnErrorListener(errorListener: () -> Unit) {
        this.errorListener = errorListener
    }
}
