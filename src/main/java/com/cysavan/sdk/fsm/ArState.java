/*
 * Drives the AR screen of the state machine. On setup it binds the views, queues the game setup
 * for mute mode, starts the frame1 video and starts the background track. The radio group switches
 * among three modes. Each mode shows and hides controls on the UI thread and queues matching game
 * calls on the game view's event queue. Model-show and play-frame listeners are registered in
 * onEnter and removed in onExit. Play-frame callbacks are posted to the UI thread, where they swap
 * the video and title and toggle the touch arrow.
 */
package com.cysavan.sdk.fsm;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavan.sdk.R;
import com.cysavan.sdk.core.Game;
import com.cysavan.sdk.fragment.VideoFragment;
import com.cysavan.sdk.fsm.base.BaseState;
import com.cysavan.sdk.fsm.manager.FsmManager;
import com.cysavan.sdk.listener.ListenerManager;
import com.cysavan.sdk.listener.OnModelShowListener;
import com.cysavan.sdk.listener.OnPlayFrameListener;
import com.cysavan.sdk.utils.FileUtils;
import com.cysavan.sdk.utils.MediaPlayerInstance;
import com.cysavan.sdk.utils.StringUtils;
import com.cysavan.sdk.video.BlankVideoPlayer;
import com.cysavan.sdk.video.BlankVideoPlayerController;

import java.io.File;

public class ArState extends BaseState implements RadioGroup.OnCheckedChangeListener,
        VideoFragment.VideoCallback, OnModelShowListener, OnPlayFrameListener {

    /**
     * HomeState reads this full class name as a Bundle key to detect that it was entered from this
     * state.
     */
    public static final String TAG = ArState.class.getName();
    private BlankVideoPlayer videoPlayer;

    private Button resetButton;
    private Button quitButton;
    private Button videoButton;
    private Button buyButton;
    private TextView videoTitle;
    private ImageView touchIcon;
    private Animation arrowAnim;
    private Animation hideAnim;

    private RadioGroup modeGroup;
    private Button switchEffectButton;
    private TextView effectNoticeText;

    private RelativeLayout contentLayout;
    private LinearLayout voiceLayout;

    private View muteLayout;
    private RelativeLayout voicePartLayout;

    private ImageView musicIcon;
    /**
     * Set when the user taps the music icon to stop the track. closeVideo checks it before
     * restarting music, and onExit clears it so the next entry starts unmuted.
     */
    private boolean musicMuted = false;

    public ArState(FsmManager fsm) {
        super(fsm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.state_ar_layout;
    }

    /**
     * Registers this state with ListenerManager so that model-show and play-frame callbacks reach
     * it while it is the active state.
     */
    @Override
    public void onEnter() {
        ListenerManager.getInstance().setOnModelShowListener(this);
        ListenerManager.getInstance().addPlayFrameListener(this);
    }

    /**
     * Unregisters both listeners first, then stops the arrow animation, the video and the music,
     * and only then lets the base class finish. touchIcon is dereferenced without a null check, so
     * initViews must have run before this is called.
     */
    @Override
    public void onExit() {
        ListenerManager.getInstance().setOnModelShowListener(null);
        ListenerManager.getInstance().removePlayFrameListener(this);
        if (touchIcon.getAnimation() != null) {
            touchIcon.clearAnimation();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        musicMuted = false;
        MediaPlayerInstance.getInstance().destroy();
        super.onExit();
    }

    /**
     * Pauses the video only when it is playing or buffering toward play, so a video that is
     * already paused is left alone.
     */
    @Override
    public void onPause() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            }
        }
        MediaPlayerInstance.getInstance().pause();
    }

    /**
     * Restarts the video only while muteLayout is visible, which is mute mode. Control and energy
     * modes set that layout GONE and pause the video on purpose, so it stays paused there after a
     * resume.
     */
    @Override
    public void onResume() {
        if (muteLayout.getVisibility() == View.VISIBLE) {
            if (videoPlayer != null) {
                if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                    videoPlayer.restart();
                }
            }
        }
        MediaPlayerInstance.getInstance().resume();
    }

    @Override
    protected void initViews() {
        videoPlayer = (BlankVideoPlayer) findView(R.id.ar_videoPlayer);
        resetButton = (Button) findView(R.id.reset_btn);
        quitButton = (Button) findView(R.id.quit_btn);
        videoButton = (Button) findView(R.id.ar_video_btn);
        buyButton = (Button) findView(R.id.ar_buy_btn);
        videoTitle = (TextView) findView(R.id.video_title);
        touchIcon = (ImageView) findView(R.id.iv_touch);
        arrowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_anim);
        hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_anim);

        modeGroup = (RadioGroup) findView(R.id.check_rg);
        switchEffectButton = (Button) findView(R.id.btn_switch_effect);
        effectNoticeText = (TextView) findView(R.id.tv_notice_effect);

        muteLayout = findView(R.id.mute_layout);

        contentLayout = (RelativeLayout) findView(R.id.content_layout);
        voiceLayout = (LinearLayout) findView(R.id.voice_ll);
        voicePartLayout = (RelativeLayout) findView(R.id.voice_part_rl);

        musicIcon = (ImageView) findView(R.id.iv_music);
        // The icon's selected state mirrors musicMuted: selected means muted.
        musicIcon.setSelected(false);
        musicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting destroys the shared player rather than pausing it. Unmuting therefore
                // starts the track again from its file path.
                if (!musicMuted) {
                    musicMuted = true;
                    musicIcon.setSelected(true);
                    MediaPlayerInstance.getInstance().destroy();
                } else {
                    musicMuted = false;
                    musicIcon.setSelected(false);
                    playAudio(FileUtils.getDiskARCacheDir(getActivity()) +
                            File.separator + "Assets/Resource/Launch/Audio/performance.mp3");
                }
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tells the home state that it is entered from this state
                Bundle bundle = new Bundle();
                bundle.putBoolean(TAG, true);
                // Uses changeState with a bundle so that HomeState's initViews can read the flag
                // from its extras.
                fsmManager.changeState(fsmManager.getHomeState(), bundle);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Game calls are queued onto the game view's event queue instead of being called
                // directly from this UI click handler.
                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().reset(false);
                    }
                });
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy click is forwarded only when the host has registered an info-click
                // listener; otherwise the tap does nothing.
                if (ListenerManager.getInstance().getOnInfoClickListener() != null) {
                    ListenerManager.getInstance().getOnInfoClickListener().onBuyClick();
                }
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the mode video and the music before the video dialog opens so that neither
                // plays under it. closeVideo restarts the music when the dialog reports that it
                // has closed.
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                        videoPlayer.pause();
                    }
                }
                MediaPlayerInstance.getInstance().destroy();
                VideoFragment.showVideoDialog(fsmManager.activity,
                        FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Video/giti.mp4",
                        ArState.this);
            }
        });

        modeGroup.setOnCheckedChangeListener(this);

        switchEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The effect notice is hidden on the first tap. Later taps only replay the brake
                // animation.
                if (effectNoticeText.getVisibility() == View.VISIBLE) {
                    effectNoticeText.setVisibility(View.GONE);
                }
                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().playBrakeAnimation();
                    }
                });
            }
        });

        // Puts the game in the same state showMuteMode queues: controlEvent(false, true) with
        // model 3. Mute mode is therefore the screen's starting mode.
        getGameView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().controlEvent(false, true);
                getGameView().showModel(3);
            }
        });

        // The controller is attached before playVideo, which starts playback right away.
        BlankVideoPlayerController controller = new BlankVideoPlayerController(getActivity());
        videoPlayer.setController(controller);

        playVideo(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Video/frame1.mp4");
        setArrowVisible(true);

        playAudio(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Launch/Audio/performance.mp3");
    }

    /**
     * A non-empty path goes to the shared MediaPlayerInstance. An empty path only shows a short
     * toast.
     */
    private void playAudio(String path) {
        if (!StringUtils.isEmpty(path)) {
            MediaPlayerInstance.getInstance().startWithSource(getActivity(), path, true);
        } else {
            Toast.makeText(getActivity(), "未找到音频文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releasing the previous player before setUp lets each call replace the current source and
     * start it from the beginning. When no player was found, nothing happens.
     */
    private void playVideo(String path) {
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
            videoPlayer.setUp(path, null);
            videoPlayer.start();
        }
    }

    /**
     * Pauses the mode video, shows the reset and effect controls, and queues controlEvent(true,
     * true) with model 2. The brake animation then plays once at once.
     */
    private void showControlMode() {
        setArrowVisible(false);
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            }
        }
        resetButton.setVisibility(View.VISIBLE);
        videoButton.setVisibility(View.GONE);
        muteLayout.setVisibility(View.GONE);
        switchEffectButton.setVisibility(View.VISIBLE);
        effectNoticeText.setVisibility(View.VISIBLE);
        getGameView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().controlEvent(true, true);
                getGameView().showModel(2);
                Game.getInstance().playBrakeAnimation();
            }
        });
    }

    /**
     * Restarts frame1 from the start and restores the controls shown at first entry. The game goes
     * back to controlEvent(false, true) with model 3.
     */
    private void showMuteMode() {
        playVideo(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Video/frame1.mp4");
        setArrowVisible(true);
        resetButton.setVisibility(View.GONE);
        videoButton.setVisibility(View.VISIBLE);
        muteLayout.setVisibility(View.VISIBLE);
        switchEffectButton.setVisibility(View.GONE);
        effectNoticeText.setVisibility(View.GONE);
        getGameView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().controlEvent(false, true);
                getGameView().showModel(3);
            }
        });
    }

    /**
     * Uses the same game setup as control mode, controlEvent(true, true) with model 2, but plays
     * the energy animation. The effect switch and its notice stay hidden.
     */
    private void showEnergyMode() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            }
        }
        setArrowVisible(false);
        videoButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.VISIBLE);
        muteLayout.setVisibility(View.GONE);
        switchEffectButton.setVisibility(View.GONE);
        effectNoticeText.setVisibility(View.GONE);
        getGameView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Game.getInstance().controlEvent(true, true);
                getGameView().showModel(2);
                Game.getInstance().playEnergyAnimation();
            }
        });
    }

    /**
     * Ids other than the three mode buttons are ignored, so the current mode is kept.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.mute_rb) {
            showMuteMode();
        } else if (checkedId == R.id.control_rb) {
            showControlMode();
        } else if (checkedId == R.id.energy_rb) {
            showEnergyMode();
        }
    }

    /**
     * The animation is started before the visibility change, so hiding plays hideAnim on a view
     * that is set GONE in the same step.
     */
    private void setArrowVisible(boolean visible) {
        if (visible) {
            touchIcon.startAnimation(arrowAnim);
            touchIcon.setVisibility(View.VISIBLE);
        } else {
            touchIcon.startAnimation(hideAnim);
            touchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread because it touches views and the player. Frames 0, 1 and 2 map to
     * frame1, frame2 and frame3 and their titles. For example, frame 1 loads frame2.mp4 under
     * find_better_choice. Any other value only hides the arrow.
     */
    @Override
    public void onPlayFrame(final int frame) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setArrowVisible(false);
                switch (frame) {
                    case 0:
                        videoTitle.setText(getActivity().getString(R.string.find_best_choice));
                        playVideo(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Video/frame1.mp4");
                        break;
                    case 1:
                        videoTitle.setText(getActivity().getString(R.string.find_better_choice));
                        playVideo(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Video/frame2.mp4");
                        break;
                    case 2:
                        videoTitle.setText(getActivity().getString(R.string.product_contrast));
                        playVideo(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Video/frame3.mp4");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the arrow again for any frame value, so the user is prompted to touch once the frame
     * has finished.
     */
    @Override
    public void finishPlayFrame(int frame) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setArrowVisible(true);
            }
        });
    }

    @Override
    public void isShow(boolean isAnimationShow) {

    }

    @Override
    public void closeVideo() {
      // Music is restarted only if the user has not muted it, and not once the activity is gone.
      if (!musicMuted && getActivity() != null) {
          playAudio(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Resource/Launch/Audio/performance.mp3");
      }
    }
}
