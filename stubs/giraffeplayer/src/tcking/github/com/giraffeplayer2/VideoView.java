// A plain stand-in for the GiraffePlayer2/ijkplayer video renderer, not the real library:
// a view that holds one GiraffePlayer and shows nothing itself.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    private final GiraffePlayer player = new GiraffePlayer();

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The source the next start() reads: a file path or an http URL. */
    public VideoView setVideoPath(String path) {
        player.source = path;
        return this;
    }

    public GiraffePlayer getPlayer() {
        return player;
    }

    public VideoView setPlayerListener(PlayerListener listener) {
        player.listener = listener;
        return this;
    }
}
