/*
 * Creates one MediaPlayer per instance, registers it with the page and prepares src
 * asynchronously; the prepared listener starts playback unless stop came first.
 */
package app.sql;

import android.media.MediaPlayer;
import android.util.Log;

import com.telnevel.main.ui.PageComponent;

/**
 * Plays src once it is prepared. The page releases the player when it closes.
 */
public abstract class SoundPlayer extends PageComponent {
    private MediaPlayer player;
    private boolean stopped;

    public void jsConstructor(Object src) {
        super.jsConstructor();
        player = new MediaPlayer();
        page.getMediaPlayers().add(player);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // stop may run before preparation ends; the flag keeps the late prepare from
                // starting playback.
                if (!stopped) {
                    mp.start();
                }
            }
        });
        try {
            player.setDataSource(String.valueOf(src));
            player.prepareAsync();
        } catch (Exception e) {
            Log.w("SoundPlayer", "cannot play " + src, e);
        }
    }

    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        stopped = true;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not prepared yet: it will not start
        }
    }
}
