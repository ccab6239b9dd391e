/*
 * Runs the home screen. It first checks that the game assets exist, then wires up the menu, the
 * wheel walkthrough with narration, the data table and the jump to the AR state. The flags
 * wheelMode, dataMode and currentTouch record which sub-view is active. The quit button uses them
 * to step back one level before it finishes the activity. Audio goes through IjkPlayerInstance and
 * game calls are queued on the game view. Model-load and wheel-point callbacks are registered in
 * onEnter, removed in onExit, and posted to the UI thread.
 */
package com.cysavan.sdk.fsm;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cysavan.sdk.R;
import com.cysavan.sdk.core.Game;
import com.cysavan.sdk.fsm.base.BaseState;
import com.cysavan.sdk.fsm.manager.FsmManager;
import com.cysavan.sdk.listener.ListenerManager;
import com.cysavan.sdk.listener.OnModelLoadListener;
import com.cysavan.sdk.listener.OnPressWheelPointListener;
import com.cysavan.sdk.utils.FileUtils;
import com.cysavan.sdk.utils.IjkPlayerInstance;
import com.cysavan.sdk.utils.SharedPreferencesUtil;
import com.cysavan.sdk.widget.CustomDialog;
import com.cysavan.sdk.widget.LoadDialog;
import com.cysavan.sdk.widget.MyRelativeLayout;

import java.io.File;

public class HomeState extends BaseState implements OnModelLoadListener, OnPressWheelPointListener {

    private static final String TAG = HomeState.class.getSimpleName();

    private Button quitButton;
    private Button homeResetButton;
    private Button rotateResetButton;
    private RadioGroup modeGroup;
    private RadioButton wheelInfoRadio;
    private RadioButton wheelEnergyRadio;
    private RadioButton dataRadio;
    private RadioButton buyRadio;
    private MyRelativeLayout tableLayout;
    private LoadDialog loadDialog;
    /**
     * True when the extras carry ArState.TAG set to true, which ArState's quit button does.
     */
    private boolean fromArState = false;
    /**
     * Set by the wheel info button and cleared by quit, which then returns to the menu instead of
     * finishing the activity.
     */
    private boolean wheelMode = false;

    private LinearLayout homeLayout;
    private LinearLayout startLayout;

    private ImageView showImage;
    private Button replayButton;
    private Button skipButton;

    private ImageView closeTableIcon;
    private CheckBox x2CheckBox;

    /**
     * Position of the wheel point whose image and audio are showing, with 0 meaning none. Pressing
     * the same point again clears it.
     */
    private int currentTouch = 0;
    /**
     * While true, the quit button does nothing. Only the close-table icon clears it from the UI.
     */
    private boolean dataMode = false;
    private boolean ready = true;

    public HomeState(FsmManager fsm) {
        super(fsm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.state_home_layout;
    }

    @Override
    protected void initViews() {
        // extras comes from the base class and is null when no bundle was passed.
        if (extras != null) {
            fromArState = extras.getBoolean(ArState.TAG);
        }

        // When the asset directory is missing, a dialog offers to finish the activity, the
        // download flag is recorded as false, and the method returns before any view is bound or
        // listener set.
        if (!FileUtils.isFileExists(FileUtils.getDiskARCacheDir(getActivity()) + File.separator + "Assets/Game")) {
            new CustomDialog(getActivity())
                    .setTitleText("提示")
                    .setContentText("找不到模型资源，返回首页!")
                    .setConfirmText("确认")
                    .setConfirmClickListener(new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            getActivity().finish();
                        }
                    })
                    .show();
            SharedPreferencesUtil.setHasDownAr(false);
            return;
        }

        homeLayout = (LinearLayout) findView(R.id.ll_home);
        startLayout = (LinearLayout) findView(R.id.ll_start);

        modeGroup = (RadioGroup) findView(R.id.home_rg);

        showImage = (ImageView) findView(R.id.iv_show);

        buyRadio = (RadioButton) findView(R.id.buy_rb);
        tableLayout = (MyRelativeLayout) findView(R.id.rl_table);
        closeTableIcon = (ImageView) findView(R.id.close_table_iv);
        wheelInfoRadio = (RadioButton) findView(R.id.wheel_info_rb);
        wheelEnergyRadio = (RadioButton) findView(R.id.wheel_energy_rb);
        dataRadio = (RadioButton) findView(R.id.data_rb);
        quitButton = (Button) findView(R.id.home_quit_btn);
        homeResetButton = (Button) findView(R.id.home_reset_btn);
        rotateResetButton = (Button) findView(R.id.roate_reset_btn);
        replayButton = (Button) findView(R.id.home_replay_btn);
        skipButton = (Button) findView(R.id.home_skip_btn);

        x2CheckBox = (CheckBox) findView(R.id.home_x2_cb);

        wheelInfoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters the wheel walkthrough: the menus are hidden, the start layout is shown,
                // and the narration plays. The game gets controlEvent(false, false) followed by
                // the wheel animation.
                wheelMode = true;
                rotateResetButton.setVisibility(View.GONE);

                homeLayout.setVisibility(View.GONE);
                startLayout.setVisibility(View.VISIBLE);

                modeGroup.setVisibility(View.GONE);

                playAudio(FileUtils.getDiskARCacheDir(getActivity()) +
                        File.separator + "Assets/Resource/Launch/Audio/ani_wheel.mp3");

                // Unchecked here on the UI thread, not on the game event queue: its listener calls
                // setSpeed(1.0f), which may show a toast.
                x2CheckBox.setChecked(false);
                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().controlEvent(false, false);
                        Game.getInstance().playWheelAnimation();
                    }
                });
            }
        });

        buyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListenerManager.getInstance().getOnInfoClickListener() != null) {
                    ListenerManager.getInstance().getOnInfoClickListener().onBuyClick();
                }
            }
        });

        dataRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the table over everything and tells the game to hide its model view. Quit
                // is ignored until the close icon is tapped.
                dataMode = true;
                rotateResetButton.setVisibility(View.GONE);
                tableLayout.setVisibility(View.VISIBLE);
                homeLayout.setVisibility(View.GONE);
                startLayout.setVisibility(View.GONE);
                modeGroup.setVisibility(View.GONE);

                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().hideMode();
                    }
                });
            }
        });

        homeResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().reset(false);
                    }
                });
            }
        });

        // Uses reset(true), while the home reset button and ArState's reset use reset(false).
        rotateResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().reset(true);
                    }
                });
            }
        });

        closeTableIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves data mode and restores the menu. The game gets controlEvent(false, true)
                // and showMode(1).
                dataMode = false;
                tableLayout.setVisibility(View.GONE);
                rotateResetButton.setVisibility(View.VISIBLE);
                modeGroup.setVisibility(View.VISIBLE);

                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().controlEvent(false, true);
                        Game.getInstance().showMode(1);
                    }
                });
            }
        });

        // Replays the walkthrough like the wheel info button, but also hides any wheel point image
        // and clears currentTouch. It does not set wheelMode itself.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setVisibility(View.GONE);
                startLayout.setVisibility(View.VISIBLE);
                rotateResetButton.setVisibility(View.GONE);
                modeGroup.setVisibility(View.GONE);
                showImage.setVisibility(View.GONE);
                currentTouch = 0;

                playAudio(FileUtils.getDiskARCacheDir(getActivity()) +
                        File.separator + "Assets/Resource/Launch/Audio/ani_wheel.mp3");

                x2CheckBox.setChecked(false);
                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Game.getInstance().controlEvent(false, false);
                        Game.getInstance().playWheelAnimation();
                    }
                });
            }
        });

        // Stops the narration on the UI thread, then asks the game view to skip its animation on
        // its queue.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IjkPlayerInstance.getInstance().stop();

                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        getGameView().skipAnimation();
                    }
                });
            }
        });

        x2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked selects 1.5x speed and unchecked selects 1.0x, applied to both the
                // narration and the game animation.
                if (isChecked) {
                    setSpeed(1.5f);
                } else {
                    setSpeed(1.0f);
                }
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one level. In data mode it does nothing. In wheel mode it stops
                // audio, clears the selected point and returns the game to its initial status.
                // Otherwise it finishes the activity.
                if (dataMode) {
                    return;
                }
                if (wheelMode) {
                    wheelMode = false;
                    rotateResetButton.setVisibility(View.VISIBLE);
                    homeLayout.setVisibility(View.GONE);
                    startLayout.setVisibility(View.GONE);
                    modeGroup.setVisibility(View.VISIBLE);
                    showImage.setVisibility(View.GONE);
                    currentTouch = 0;
                    IjkPlayerInstance.getInstance().stop();
                    getGameView().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            Game.getInstance().controlEvent(false, true);
                            Game.getInstance().showInitStatus();
                        }
                    });
                } else {
                    getActivity().finish();
                }
            }
        });

        wheelEnergyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchState passes no bundle, unlike ArState's changeState call back to this
                // state.
                fsmManager.switchState(fsmManager.getArState());
            }
        });

        // The dialog is made non-cancelable only on a fresh entry, not when returning from the AR
        // state. onModelLoaded dismisses it if it is showing.
        loadDialog = new LoadDialog.Builder(getActivity()).create();
        if (!loadDialog.isShowing() && !fromArState) {
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.setCancelable(false);
        }

    }

    /**
     * Needs API 23 (M) or higher. changeSpeed runs before the game call is queued, so if it
     * throws, the toast is shown and the animation speed stays as it was. For example, on API 21
     * neither the audio speed nor the animation speed changes.
     */
    private void setSpeed(final float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                IjkPlayerInstance.getInstance().changeSpeed(speed);
                getGameView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        getGameView().setAnimationSpeed(speed);
                    }
                });
            } catch (Exception e) {
                Toast.makeText(getActivity(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Android版本过低不支持该功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The game call is queued only when a game view exists, but both listeners are registered
     * either way.
     */
    @Override
    public void onEnter() {
        if (getGameView() != null) {
            getGameView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Game.getInstance().controlEvent(false, true);
                    getGameView().showModel(1);
                }
            });
        }
        ListenerManager.getInstance().addModelLoadListener(this);
        ListenerManager.getInstance().addPressWheelPointListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        IjkPlayerInstance.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        IjkPlayerInstance.getInstance().resume();
    }

    /**
     * Clears currentTouch, ready and dataMode and releases the audio player before unregistering.
     * wheelMode and fromArState keep their values.
     */
    @Override
    public void onExit() {
        currentTouch = 0;
        ready = true;
        dataMode = false;
        IjkPlayerInstance.getInstance().destroy();
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        ListenerManager.getInstance().removeModelLoadListener(this);
        ListenerManager.getInstance().removePressWheelPointListener(this);
        super.onExit();
    }

    /**
     * The callback may arrive off the UI thread, so the dismiss is posted there.
     */
    @Override
    public void onModelLoaded() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Unlike ArState's version, this passes false to the player and calls isEmpty directly, which
     * throws on a null path.
     */
    private void playAudio(String path) {
        if (!path.isEmpty()) {
            IjkPlayerInstance.getInstance().startWithSource(path, false);
        } else {
            Toast.makeText(getActivity(), "未找到音频文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pressing a new point, say 2, sets currentTouch to 2, shows show_image_2 and plays
     * audio_ani2.mp3. Pressing 2 again hides the image, stops the audio and resets currentTouch to
     * 0. A position of 0 matches the reset value, so it is always treated as a second press.
     */
    @Override
    public void onTouchPressed(final int position) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentTouch == position) {
                    showImage.setVisibility(View.GONE);

                    IjkPlayerInstance.getInstance().stop();

                    currentTouch = 0;
                } else {
                    currentTouch = position;
                    showImage.setVisibility(View.VISIBLE);
                    StringBuffer stringBuffer = new StringBuffer("show_image_").append(position);
                    StringBuffer audioBuffer = new StringBuffer(FileUtils.getDiskARCacheDir(getActivity()) +
                            File.separator + "Assets/Resource/Launch/Audio" + File.separator + "audio_ani")
                            .append(position).append(".mp3");

                    playAudio(audioBuffer.toString());

                    showImage.setImageResource(FileUtils.getResId(stringBuffer.toString(), getActivity()));
                }
            }
        });
    }

    /**
     * The layout change is posted to the UI thread. controlEvent, though, runs directly on the
     * callback's thread rather than through queueEvent.
     */
    @Override
    public void resumeControl() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeLayout.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.GONE);
            }
        });
        Game.getInstance().controlEvent(false, true);
    }
}
