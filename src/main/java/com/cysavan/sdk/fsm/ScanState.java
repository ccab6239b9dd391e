package com.cysavan.sdk.fsm;

import android.view.View;

import com.cysavan.sdk.R;
import com.cysavan.sdk.fsm.base.BaseState;
import com.cysavan.sdk.fsm.manager.FsmManager;
import com.cysavan.sdk.widget.ScanView;

/**
 * Scan state: shows the scan frame over the camera until the tire label is recognized, when
 * FsmManager.dispatchEvent moves on to the home state. Recognition runs from the moment the models
 * are loaded; it is not woken here (GameFragment.resumeProcessThread blocks the UI thread unless
 * the recognition thread is paused).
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
        // The button comes from this state's own layout, so it is gone again once onExit removes
        // the layout.
        findView(R.id.quit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quitting ends the whole activity rather than changing state, so the manager's
                // destroy path handles any cleanup of this state.
                getActivity().finish();
            }
        });
    }
}
