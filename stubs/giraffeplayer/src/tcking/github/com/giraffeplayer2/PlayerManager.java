// A plain stand-in for the GiraffePlayer2/ijkplayer video renderer, not the real library:
// holds the media controller generator the app sets; the stand-in draws no controller.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.view.View;

public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private MediaControllerGenerator mediaControllerGenerator;

    /** Makes the controller of a player, or null for none. */
    public interface MediaControllerGenerator {
        View create(Context context, String videoPath);
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public void setMediaControllerGenerator(MediaControllerGenerator generator) {
        mediaControllerGenerator = generator;
    }
}
