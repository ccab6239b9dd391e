/*
 * Shows a full-screen dialog that plays the video named by its urlPath argument. showVideoDialog
 * reuses a dialog already registered under TAG, or builds one with the URL in its arguments and
 * the given ArState as callback. It then adds the dialog unless the activity is finishing.
 * onCreateView inflates the layout and starts playback at once. Pausing the fragment pauses the
 * shared playback manager; onDestroy releases it and notifies the callback.
 */
package com.cysavan.sdk.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cysavan.sdk.R;
import com.cysavan.sdk.fsm.ArState;
import com.cysavan.sdk.video.CustomVideoPlayer;
import com.cysavan.sdk.video.FragmentVideoPlayerController;
import com.cysavan.sdk.video.VideoPlaybackManager;

public class VideoFragment extends DialogFragment {

    private static final String TAG = GameFragment.class.getSimpleName();
    private CustomVideoPlayer mVideoPlayer;
    private int seek = 0;
    private View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated, which sets the dialog's content
        // view and would make a later call throw. The transparent background and MATCH_PARENT size
        // then make the dialog fill the screen.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A touch outside the dialog cancels it, which also ends in onDestroy.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        initView();
        return rootView;
    }

    private VideoCallback callback;

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoPlaybackManager.getInstance().pause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Playback is released before closeVideo notifies the ArState; the reference is then
        // dropped.
        VideoPlaybackManager.getInstance().release();
        if (callback != null) {
            callback.closeVideo();
        }
        callback = null;
        super.onDestroy();

    }

    private void initView() {
        mVideoPlayer = rootView.findViewById(R.id.dialog_videoplay);
        // Reads the URL stored by newInstance under the same "urlPath" key.
        String urlPath = getArguments().getString("urlPath");
        mVideoPlayer.setUp(urlPath, null);
        FragmentVideoPlayerController videoPlayerController = new FragmentVideoPlayerController(getActivity());
        mVideoPlayer.setController(videoPlayerController);
        videoPlayerController.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before dismissing. dismissAllowingStateLoss still works after
                // the activity has saved its state.
                VideoPlaybackManager.getInstance().pause();
                dismissAllowingStateLoss();
            }
        });
        mVideoPlayer.start();
    }


    /**
     * The callback is set only on a newly built dialog, so a reused one keeps its earlier ArState.
     * Adding is skipped if the activity is finishing or the dialog is already added.
     * commitAllowingStateLoss lets the add go ahead after state is saved. The dialog is returned
     * whether or not it was added.
     */
    public static VideoFragment showVideoDialog(Fragment fragment, String urlPath, final ArState arState) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        VideoFragment videoFragment = (VideoFragment) fm.findFragmentByTag(TAG);
        if (videoFragment == null) {
            videoFragment = newInstance(urlPath);
            videoFragment.setCallback(arState);
        }
        if (!fragment.getActivity().isFinishing()) {
            if (videoFragment != null && !videoFragment.isAdded()) {
                fm.beginTransaction().add(videoFragment, TAG).commitAllowingStateLoss();
            }
        }
        return videoFragment;
    }


    /**
     * Passing the URL through the arguments Bundle keeps it across fragment re-creation.
     */
    private static VideoFragment newInstance(String urlPath) {
        Bundle args = new Bundle();
        args.putString("urlPath", urlPath);
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(args);
        return videoFragment;
    }

    public interface VideoCallback {
        void closeVideo();
    }
}
