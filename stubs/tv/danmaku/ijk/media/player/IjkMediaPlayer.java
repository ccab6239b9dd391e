// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), not the real library and
// none of its native code: only the members the AR SDK calls, handing the playing to
// android.media.MediaPlayer. Like ijkplayer, a call in a state the player cannot take is dropped
// instead of throwing, and setSpeed keeps the pitch (what ijkplayer's "soundtouch" option does).
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Build;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private float speed = 1.0f;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void setDataSource(String path) throws IOException {
        try {
            player.setDataSource(path);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // ijkplayer lets these two exceptions through as they are; this stub wraps them in
            // IOException instead.
            throw new IOException(e);
        }
    }

    /**
     * Options are ijkplayer's own; MediaPlayer takes none of them.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void prepareAsync() {
        try {
            player.prepareAsync();
        } catch (IllegalStateException ignored) {
        }
    }

    public void start() {
        try {
            player.start();
        } catch (IllegalStateException ignored) {
        }
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    public void reset() {
        player.reset();
        speed = 1.0f;
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void setLooping(boolean looping) {
        try {
            player.setLooping(looping);
        } catch (IllegalStateException ignored) {
        }
    }

    public long getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void seekTo(long msec) {
        try {
            player.seekTo((int) msec);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Needs API 23; below it the speed stays 1.0. Setting a speed on a paused MediaPlayer starts
     * it, so a paused player is paused again.
     */
    public void setSpeed(float speed) {
        // Unlike ijkplayer, which sets the speed in its own native code at any API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || speed == this.speed) {
            return;
        }
        try {
            boolean playing = player.isPlaying();
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed).setPitch(1.0f));
            if (!playing) {
                player.pause();
            }
            this.speed = speed;
        } catch (IllegalStateException | IllegalArgumentException ignored) {
        }
    }
}
