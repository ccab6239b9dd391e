package com.cysavan.sdk.fsm;

import android.view.View;

import com.cysavan.sdk.R;
import com.cysavan.sdk.fragment.GameFragment;
import com.cysavan.sdk.fsm.base.BaseState;
import com.cysavan.sdk.fsm.manager.FsmManager;
import com.cysavan.sdk.widget.ScanView;

/**
 * Scan state: shows the scan frame over the camera until the tire label is recognized, when
 * FsmManager.dispatchEvent moves on to the home state.
 */
public class ScanState extends BaseState {

    public ScanState(FsmManager fsm) {
        super(fsm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.state_scan_layout;
    }

    @Override
    protected void initViews() {
        // The scan view is a SurfaceView too; it has to sit over the game view's surface.
        ((ScanView) findView(R.id.scan_view)).setZOrderMediaOverlay(true);
        findView(R.id.quit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onEnter() {
        // Recognition pauses itself after each recognized label, so it is woken for a new scan.
        ((GameFragment) fsmManager.activity).resumeProcessThread();
    }
}
