package com.zalmenex.www.dealerportal.Utils;

import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Reads a barcode scan gun. A scan gun is a hardware keyboard (USB or Bluetooth) that types the
 * code it reads, usually followed by Enter. The screen passes its key events here
 * (dispatchKeyEvent); the keys of a scan gun are joined, and the code is handed to
 * OnScanSuccessListener on Enter, or when no key has come for a moment (guns set to send no
 * Enter).
 */
public class ScanGunKeyEventHelper {

    public interface OnScanSuccessListener {
        void onScanSuccess(String barcode);
    }

    /**
     * A pause this long (ms) after the last key ends the code.
     */
    private static final long END_DELAY = 500;

    private final StringBuilder buffer = new StringBuilder();
    /**
     * Main looper, so the delayed delivery and the listener always run on the UI thread, whichever
     * thread built the helper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScanSuccessListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public ScanGunKeyEventHelper(OnScanSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * True when a scan gun (a physical alphabetic keyboard) is attached now.
     */
    public boolean hasScanGun() {
        for (int id : InputDevice.getDeviceIds()) {
            if (isScanGun(InputDevice.getDevice(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the key comes from a scan gun rather than the soft keyboard or the phone's own
     * buttons.
     */
    public boolean isScanGunEvent(KeyEvent event) {
        return event != null && isScanGun(event.getDevice());
    }

    /**
     * Feeds one key event of a scan gun. Only key presses count: a printable key adds its
     * character (Shift is applied), Enter ends the code.
     */
    public void analysisKeyEvent(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // Each key press restarts the pause, so a code ends only 500 ms after its last key.
        handler.removeCallbacks(deliver);
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Enter delivers at once; Enter with an empty buffer delivers nothing.
            deliver();
            return;
        }
        // With the meta state, Shift+a gives 'A'; modifier keys themselves give 0 and are skipped.
        int unicode = event.getUnicodeChar(event.getMetaState());
        if (unicode > 0 && !Character.isISOControl(unicode)) {
            buffer.append((char) unicode);
        }
        // The timer is armed only while a character is held, so stray non-printing keys alone
        // never reach the listener.
        if (buffer.length() > 0) {
            handler.postDelayed(deliver, END_DELAY);
        }
    }

    /**
     * Drops a half-read code and the listener; call when the screen is destroyed.
     */
    public void onDestroy() {
        handler.removeCallbacks(deliver);
        buffer.setLength(0);
        listener = null;
    }

    private void deliver() {
        // trim() drops blanks the gun sends before or after the code.
        String code = buffer.toString().trim();
        // Cleared before calling out, so a key fed from inside the listener starts a new code.
        buffer.setLength(0);
        if (code.length() > 0 && listener != null) {
            listener.onScanSuccess(code);
        }
    }

    private static boolean isScanGun(InputDevice device) {
        // The virtual keyboard and virtual devices are left out; only an alphabetic hardware
        // keyboard counts, so a numeric keypad or the phone's buttons do not.
        return device != null
                && device.getId() != KeyCharacterMap.VIRTUAL_KEYBOARD
                && !device.isVirtual()
                && (device.getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
    }
}
