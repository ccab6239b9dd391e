/*
 * Plays one video at a time through an android MediaPlayer drawing into a TextureView. setUp
 * stores the source; start builds the player, registers this view with VideoPlaybackManager and
 * prepares asynchronously, after which onPrepared starts playback. The state field is moved by
 * pause, restart and the player's callbacks, and the is-methods report it to the controller. The
 * Surface comes from the TextureView and is attached whenever both it and the player exist, in
 * either order. fitVideo reruns on each video or view size change.
 */
package com.cysavan.sdk.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * A video view with no controls of its own: an android MediaPlayer drawing into a TextureView,
 * with the video kept at its aspect ratio. Playback starts as soon as the player is prepared; the
 * picture appears once the view has a surface.
 */
public class BlankVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_BUFFERING_PLAYING = 5;
    private static final int STATE_BUFFERING_PAUSED = 6;
    private static final int STATE_COMPLETED = 7;

    private final TextureView textureView;
    private BlankVideoPlayerController controller;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String url;
    private Map<String, String> headers;
    /**
     * Written only on the UI thread by these methods and MediaPlayer callbacks; STATE_IDLE means
     * no player exists.
     */
    private int state = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;

    public BlankVideoPlayer(Context context) {
        this(context, null);
    }

    public BlankVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(BlankVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes a file path or URL; start plays it.
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void start() {
        // Only an idle view with a source starts, so a second start while one plays is ignored.
        if (state != STATE_IDLE || url == null) {
            return;
        }
        // Registered first so the dialog can pause or release this player even before it is
        // prepared.
        VideoPlaybackManager.getInstance().setCurrentPlayer(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // With no surface yet, onSurfaceTextureAvailable attaches it later; playback still runs
        // meanwhile.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            // The player object is kept; restart releases it and tries again.
            state = STATE_ERROR;
        }
    }

    public void pause() {
        // While preparing, pause does nothing, and onPrepared later starts playback anyway.
        if (state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            // A pause during buffering keeps the buffering flag, so BUFFERING_END lands on PAUSED
            // rather than PLAYING.
            state = state == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED;
        }
    }

    /**
     * Resumes a paused video, or plays a finished or failed one again from the start.
     */
    public void restart() {
        if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            state = state == STATE_PAUSED ? STATE_PLAYING : STATE_BUFFERING_PLAYING;
        } else if (state == STATE_COMPLETED || state == STATE_ERROR) {
            // releasePlayer sets STATE_IDLE, which start requires; the same url and headers are
            // reused.
            releasePlayer();
            start();
        }
    }

    public boolean isPlaying() {
        // False while buffering; callers check isBufferingPlaying as well.
        return state == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return state == STATE_BUFFERING_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    /**
     * Frees the media player; setUp and start may follow with another video.
     */
    public void releasePlayer() {
        // Does not unregister from VideoPlaybackManager; release does.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    public void release() {
        releasePlayer();
        VideoPlaybackManager.getInstance().clearCurrentPlayer(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        state = STATE_PLAYING;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end switch between the paired states, keeping playing or paused as
        // it was.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (state == STATE_PLAYING) {
                state = STATE_BUFFERING_PLAYING;
            } else if (state == STATE_PAUSED) {
                state = STATE_BUFFERING_PAUSED;
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (state == STATE_BUFFERING_PLAYING) {
                state = STATE_PLAYING;
            } else if (state == STATE_BUFFERING_PAUSED) {
                state = STATE_PAUSED;
            }
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = STATE_COMPLETED;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        state = STATE_ERROR;
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitVideo();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        fitVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // Detached before the Surface is released, so the player never draws into a freed
            // surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Scales the picture down from the view's full size so it keeps the video's aspect ratio.
     */
    private void fitVideo() {
        // A TextureView stretches content to fill the view; the matrix shrinks one axis back. View
        // 1080x1920, video 1920x1080: scale = min(0.5625, 1.78) = 0.5625, so x scale
        // 1920*0.5625/1080 = 1 and y scale 1080*0.5625/1920 ≈ 0.32, centred.
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        // A zero size means the video or layout is not known yet; the next size callback tries
        // again.
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2, viewHeight / 2);
        textureView.setTransform(matrix);
    }
}
