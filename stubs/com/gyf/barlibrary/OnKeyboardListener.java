// Stand-in for ImmersionBar (com.gyf.barlibrary), not the real library: told when the soft keyboard
// opens or closes.
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
