/*
 * Single-method listener that is notified, with no arguments, of back-key presses.
 */
package com.talvilin.universalsdk.callback;

public interface IKeyBackPressCallback {
    /**
     * 当按下返回键的时候回调
     */
    void onKeyPress();
}
