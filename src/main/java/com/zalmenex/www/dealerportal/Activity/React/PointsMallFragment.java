/*
 * Shows a React Native screen as the first tab. onCreateView builds a ReactRootView and starts the
 * component named by MyReactActivity.mString, with mBundle as its initial props, using the
 * activity's shared instance manager.
 */
package com.zalmenex.www.dealerportal.Activity.React;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import me.yokeyword.fragmentation.SupportFragment;

public class PointsMallFragment extends SupportFragment {

    private ReactRootView mReactRootView;
    private Context mContext;

    public static PointsMallFragment newInstance() {
        Bundle args = new Bundle();
        PointsMallFragment fragment = new PointsMallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mReactRootView = new ReactRootView(mContext);

        // Outside a MyReactActivity the root view is returned empty, and no React app is started.
        if(mContext instanceof MyReactActivity){
            mReactRootView.startReactApplication(((MyReactActivity)mContext).mReactInstanceManager, ((MyReactActivity)mContext).mString, ((MyReactActivity)mContext).mBundle);
        }
        return mReactRootView;
    }
}
