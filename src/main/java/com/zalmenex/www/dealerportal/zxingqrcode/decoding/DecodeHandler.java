/*
 * Runs on a decoding thread's looper. Each decode message carries a preview frame, which is
 * rotated 90 degrees and decoded with ZXing's MultiFormatReader. The result goes to the capture
 * activity's handler as either a success message, holding the result and a greyscale crop, or a
 * failure message. A quit message stops the looper.
 */
package com.zalmenex.www.dealerportal.zxingqrcode.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.zxingqrcode.activity.CaptureQrActivity;
import com.zalmenex.www.dealerportal.zxingqrcode.camera.CameraManager;
import com.zalmenex.www.dealerportal.zxingqrcode.camera.PlanarYUVLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 描述:处理扫码消息
 */
final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureQrActivity activity;
	private final MultiFormatReader multiFormatReader;

	/**
	 * The hints are applied once and reused for every frame.
	 */
	DecodeHandler(CaptureQrActivity activity,
				  Hashtable<DecodeHintType, Object> hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	/**
	 * 处理消息
	 */
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.decode:
				// arg1 and arg2 carry the frame's width and height.
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case R.id.quit:
				Looper.myLooper().quit();
				break;
		}
	}

	/**
	 * 解析数据
	 */
	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		//旋转图片
		byte[] rotatedData = new byte[data.length];
		// Rotates the luminance plane clockwise, so pixel (x, y) lands at row x, column
		// height-1-y. With width 4 and height 2, pixel (3,1) goes to index 3*2+2-1-1 = 6, which is
		// row 3, column 0 of the 2x4 result. Only the first width*height bytes are written.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int tmp = width;
		width = height;
		height = tmp;
		data = rotatedData;
		Result rawResult = null;

		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 本帧未识别到条码
		} finally {
			// reset clears the reader's per-frame state so that the next decode starts fresh,
			// whether or not this one found a code.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
			Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The cropped greyscale bitmap travels in the message bundle under the key
			// "barcode_bitmap".
			bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
			message.sendToTarget();
		}
	}

}
