package com.vivo.push;

/**
 * Stand-in for vivo push's state listener, which is not served here.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
