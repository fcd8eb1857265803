// A plain stand-in for the GiraffePlayer2/ijkplayer video renderer, not the real library:
// the player's callbacks, as the app overrides them. The stand-in calls onPrepared, onCompletion and onError.
package tcking.github.com.giraffeplayer2;

import tv.danmaku.ijk.media.player.IjkTimedText;

public interface PlayerListener {
    void onPrepared(GiraffePlayer player);

    void onBufferingUpdate(GiraffePlayer player, int percent);

    boolean onError(GiraffePlayer player, int what, int extra);

    void onCompletion(GiraffePlayer player);

    boolean onInfo(GiraffePlayer player, int what, int extra);

    void onSeekComplete(GiraffePlayer player);

    void onPause(GiraffePlayer player);

    void onStart(GiraffePlayer player);

    void onTargetStateChange(int oldState, int newState);

    void onCurrentStateChange(int oldState, int newState);

    void onDisplayModelChange(int oldModel, int newModel);

    void onPreparing(GiraffePlayer player);

    void onTimedText(GiraffePlayer player, IjkTimedText text);

    void onLazyLoadProgress(GiraffePlayer player, int progress);

    void onLazyLoadError(GiraffePlayer player, String message);

    void onRelease(GiraffePlayer player);
}
