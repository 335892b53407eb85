package com.eldetec.main.amazon;

// GENERATED-SHELL
public interface ILWAListener {

    void onLWADecline();
}
