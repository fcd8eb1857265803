// A plain stand-in for the GiraffePlayer2/ijkplayer video renderer, not the real library:
// the timed-text type that PlayerListener names; the stand-in never sends one.
package tv.danmaku.ijk.media.player;

/**
 * Empty here, unlike ijkplayer's IjkTimedText, which carries subtitle text and its bounds.
 */
public class IjkTimedText {
}
