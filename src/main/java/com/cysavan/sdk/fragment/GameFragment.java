/*
 * Hosts a 2D image-recognition screen. It builds a render view with an overlay container handed to
 * a state machine, and creates a gallery, recognizer and tracker from one context. Model files are
 * loaded off the main thread, after which the recognition thread starts. Each camera frame goes to
 * the texture bridge and the recognition thread and triggers a redraw. A recognition sends an
 * event to the state machine and pauses the thread. Lifecycle callbacks register or clear this
 * fragment's listeners and pause or resume the view, state and thread; onRunnableStop releases the
 * native objects.
 */
package com.cysavan.sdk.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cysavan.sdk.process.RecognitionThread;
import com.cysavan.sdk.process.RunnableCallback;
import com.cysavan.sdk.core.HiarContext;
import com.cysavan.sdk.core.HiarGallery;
import com.cysavan.sdk.core.HiarRecognizer;
import com.cysavan.sdk.core.HiarTracker;
import com.cysavan.sdk.core.RecogAlgorithm;
import com.cysavan.sdk.core.RecognitionOptions;
import com.cysavan.sdk.core.TargetInfo;
import com.cysavan.sdk.core.TrackingAlgorithm;
import com.cysavan.sdk.core.TrackingOptions;
import com.cysavan.sdk.fsm.manager.FsmManager;
import com.cysavan.sdk.listener.ListenerManager;
import com.cysavan.sdk.listener.NewFrameListener;
import com.cysavan.sdk.listener.SingleProcessListener;
import com.cysavan.sdk.texture.TextureBridge;
import com.cysavan.sdk.utils.FilePath;
import com.cysavan.sdk.utils.FileUtils;
import com.cysavan.sdk.view.GameView;

import java.io.File;

public class GameFragment extends Fragment implements RunnableCallback, NewFrameListener,
        SingleProcessListener {
    private static final String TAG = GameFragment.class.getSimpleName();
    public AppCompatActivity baseARActivity;

    private String aarVersion = "1.0.7";
    HiarContext mContext;
    HiarRecognizer mRecognizer;
    HiarGallery mGallery;
    HiarTracker mTracker;
    FrameLayout layout;
    GameView gameView;
    RecognitionThread processThread;
    /**
     * Marks that onPause paused a running thread, so onResume wakes only a thread this fragment
     * paused itself.
     */
    boolean needResumeProcess = false;

    /**
     * Built when the fragment is constructed, before any lifecycle callback; it gets its container
     * view only in onCreateView.
     */
    private FsmManager fsmManager = new FsmManager(this);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseARActivity = (AppCompatActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs init 200 ms later on this thread's looper. onCreateView, which precedes
        // onActivityCreated, has already given the state machine its container by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 200);
    }

    private void init() {
        // The initial state is selected first, so start and begin act on it.
        fsmManager.changeState(fsmManager.getInitialState());
        fsmManager.start(null);
        fsmManager.begin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new FrameLayout(getActivity());
        gameView = new GameView(getActivity());
        layout.addView(gameView);
        RelativeLayout relativeLayout = new RelativeLayout(baseARActivity);
        layout.addView(relativeLayout);
        fsmManager.setContainer(relativeLayout);



        init2DParam();
        // The thread receives the recognizer, tracker and gallery now but is started only in
        // LoadModelTask.onPostExecute, after the gallery is realized and both engines are
        // initialized. This fragment is its RunnableCallback.
        processThread = new RecognitionThread(mRecognizer, mTracker, mGallery, this);
        loadModelTask = new LoadModelTask();
        loadModelTask.execute();

        return layout;
    }

    /**
     * All three engines come from one HiarContext, and the gallery uses KPM for both recognition
     * and tracking. Recognition is set to quality 5, extended distance on, wide angle off and
     * efficiency-first mode (0). Tracking is set to quality 5, fast moving on, filtering type 2
     * and strength 0.6.
     */
    private void init2DParam() {
        mContext = new HiarContext();
        mGallery = mContext.createGallery();
        mGallery.initialize(RecogAlgorithm.KPM, TrackingAlgorithm.KPM);
        mRecognizer = mContext.createRecognizer();
        mRecognizer.setOptions(new RecognitionOptions(5, true, false, 0));
        mTracker = mContext.createTracker();
        mTracker.setOptions(new TrackingOptions(5, true, 2, 0.6f));
    }

    @Override
    public void onNewFrame(byte[] data, int width, int height) {
        TextureBridge.getInstance().updateFrame(data, width, height);
        if (processThread != null) {
            processThread.onFrame(data, width, height);
        }
        if (gameView != null) {
            gameView.requestRender();
        }
    }

    @Override
    public void onTracking(TargetInfo ti) {
    }

    @Override
    public void onRecognized(TargetInfo ti) {
        // Sends an empty-named event to the state machine, then pauses the thread, so recognition
        // stays stopped until resumeProcessThread wakes it.
        if (fsmManager != null) {
            fsmManager.dispatchEvent("");
            if (processThread != null) {
                processThread.pause();
            }
        }
    }

    @Override
    public void onLost(TargetInfo ti) {

    }

    public GameView getGameView() {
        return gameView;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Clearing both listeners drops ListenerManager's references to this fragment while
        // paused; onResume sets them again.
        ListenerManager.getInstance().setNewFrameListener(null);
        ListenerManager.getInstance().setSingleProcessListener(null);
        if (fsmManager != null && fsmManager.getCurrentState() != null) {
            fsmManager.getCurrentState().onPause();
        }
        if (gameView != null) {
            gameView.onPause();
        }
        // Only a running thread is paused and flagged here. A thread already paused by
        // onRecognized stays paused across onResume.
        if (processThread.state != processThread.STATE_PAUSED) {
            needResumeProcess = true;
            processThread.pause();
        }
    }

    /**
     * Wakes a thread paused by onRecognized or onPause; does nothing before onCreateView has built
     * the thread.
     */
    public void resumeProcessThread() {
        if (processThread != null) {
            processThread.wakeUp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenerManager.getInstance().setNewFrameListener(this);
        ListenerManager.getInstance().setSingleProcessListener(this);
        if (fsmManager != null && fsmManager.getCurrentState() != null) {
            fsmManager.getCurrentState().onResume();
        }
        if (gameView != null) {
            gameView.onResume();
        }
        if (needResumeProcess) {
            processThread.wakeUp();
            needResumeProcess = false;
        }

    }

    @Override
    public void onDestroy() {
        if (gameView != null) {
            gameView.destroy();
        }
        // If loading has not finished, cancel(true) may interrupt doInBackground, and
        // onPostExecute is then skipped, so the thread is never started.
        loadModelTask.cancel(true);
        if (fsmManager != null) {
            fsmManager.destroy();
        }
        layout.removeAllViews();
        // Native objects are not released here but in onRunnableStop.
        if (processThread != null && !processThread.isInterrupted()) {
            processThread.quit();
        }
        super.onDestroy();
    }

    /**
     * A raw AsyncTask. doInBackground registers model files with the gallery on a worker thread.
     * onPostExecute, on the main thread, realizes the gallery, initializes the recognizer and
     * tracker with it, and starts the thread.
     */
    private class LoadModelTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object s) {
            mGallery.realize();
            mRecognizer.initialize(mGallery);
            mTracker.initialize(mGallery);
            if (processThread != null) {
                processThread.start();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // An empty or null root path adds no models, yet onPostExecute still runs and starts
            // recognition with an empty gallery.
            if (TextUtils.isEmpty(FilePath.Instance().getRootPath())) {
                return null;
            }
            File acbFile = new File(FilePath.Instance().getRootPath());
            // listFiles gives null when the path is not a readable directory; that case, like an
            // empty folder, adds nothing.
            File[] files = acbFile.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    // A .db file is added by full path, with its extension-less name used for both
                    // name arguments: "cover.db" gives "cover", "cover". A .haf file is added by
                    // path only, and other files are ignored.
                    if (files[i].isFile() && files[i].getName().endsWith(".db")) {
                        mGallery.addModelDBFile(FilePath.Instance().getRootPath() + File.separator + files[i].getName(), FileUtils.getFileNameNoExtension(files[i].getName()), FileUtils.getFileNameNoExtension(files[i].getName()));
                    }
                    if (files[i].isFile() && files[i].getName().endsWith(".haf")) {
                        mGallery.addModelHafFile(FilePath.Instance().getRootPath() + File.separator + files[i].getName());
                    }
                }
            }
            return null;
        }
    }

    private LoadModelTask loadModelTask;


    @Override
    public void onRunnableSuspend() {

    }

    @Override
    public void onRunnableStop() {
        // The gallery is unrealized and emptied first; then gallery, recognizer and tracker are
        // released, and finally the context that created them.
        mGallery.unrealize();
        mGallery.removeAll();

        mGallery.release();
        mRecognizer.release();
        mTracker.release();
        mContext.release();
    }
}
