package com.eldetec.main.amazon;

/** Told when the user turns down signing in with the Amazon account. */
public interface ILWAListener {
    void onLWADecline();
}
