package com.garbelix.operations.utils;

/**
 * Told when the soft keyboard shows or hides over a web screen.
 */
public interface KeyboardVisibilityListener {
    void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight);
}
