/*
 * Frees a MediaPlayer once its playback completes: the constructor stores the player, and
 * onCompletion resets and releases it, doing nothing when the stored player is null.
 */
package app.notify;

import android.media.MediaPlayer;

public final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MediaPlayer mediaPlayer2 = this.player;
        if (mediaPlayer2 != null) {
            mediaPlayer2.reset();
            mediaPlayer2.release();
        }
    }

    public ReleasePlayerListener(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    public final MediaPlayer player;
}
