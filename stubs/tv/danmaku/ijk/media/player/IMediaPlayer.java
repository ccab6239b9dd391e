// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player), not the real library: only
// the members the AR SDK calls; IjkMediaPlayer implements it over android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void stop();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
