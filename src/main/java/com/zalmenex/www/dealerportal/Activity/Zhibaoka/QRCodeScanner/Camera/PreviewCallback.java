/*
 * Forwards preview frames to a handler and also watches how dark the camera image is. A frame goes
 * to the handler only after setHandler, and the handler is cleared after each send, so every
 * setHandler call delivers at most one frame. No more than once every waitScanTime milliseconds,
 * the callback averages sampled luminance bytes and stores the result in a four-slot ring. It then
 * posts a BrightnessChangeEvent that reports dark only when every slot is at or below darkValue.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalmenex.www.dealerportal.Event.BrightnessChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 相机预览回调
 */
final class PreviewCallback implements Camera.PreviewCallback {
	
	private static final String TAG = PreviewCallback.class.getName();

	private final CameraConfigurationManager mConfigManager;
	private Handler mPreviewHandler;
	private int mPreviewMessage;

    long lastRecordTime= System.currentTimeMillis();
    int darkIndex=0;
    /**
     * Starting every slot at 255 means four dark samples are needed before the first dark report.
     */
    long[] darkList=new long[]{255,255,255,255};
    int waitScanTime=300;
    int darkValue=60;
    PreviewCallback(CameraConfigurationManager configManager) {
		this.mConfigManager = configManager;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		this.mPreviewHandler = previewHandler;
		this.mPreviewMessage = previewMessage;
	}

	/*
	 * (non-Javadoc)
	 * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[], android.hardware.Camera)
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size cameraResolution = mConfigManager.getCameraResolution();
		Handler thePreviewHandler = mPreviewHandler;
		if (thePreviewHandler != null) {
			Message message = thePreviewHandler.obtainMessage(mPreviewMessage, cameraResolution.width,
                    cameraResolution.height, data);
			message.sendToTarget();
			// Clearing the handler means the caller must call setHandler again to receive the next
			// frame.
			mPreviewHandler = null;
		} else {
			Log.v(TAG, "no handler callback.");
		}
		long currentTime=System.currentTimeMillis();
		// The throttle applies only to the brightness check; the frame has already been forwarded
		// above.
		if(currentTime-lastRecordTime<waitScanTime){
			return;
		}
		lastRecordTime=currentTime;

        long allarea=camera.getParameters().getPreviewSize().width*camera.getParameters().getPreviewSize().height;
        // Only frames of width*height*1.5 bytes are analysed; the first width*height bytes hold luminance
        float squareBytes=allarea*3f/2f;
        if (Math.abs(data.length - squareBytes) < 0.00001f) {
            long sumPixelValue = 0;
            // Average brightness sampled from every tenth luminance byte
            for (int i = 0; i < allarea; i+=10) {
                sumPixelValue += (data[i] & 0xff);
            }
            // For a 640x480 preview, allarea is 307200, the loop reads 30720 bytes, and this
            // divisor is also 30720.
            long darkness =sumPixelValue / (allarea/10);
            // The index wraps before the write, so it stays within the four slots.
            darkIndex%=darkList.length;
            darkList[darkIndex]=darkness;
            darkIndex++;
            // Dark only when all recent samples are at or below the threshold
            boolean isDark=true;
            for(int i = 0 ;i< darkList.length;i++){
                if(darkList[i] > darkValue){
                    isDark=false;
                }
            }
            EventBus.getDefault().post(new BrightnessChangeEvent(isDark));
        }
	}

}
