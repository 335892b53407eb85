package com.eldetec.main.network;

/** Told when the user cancels a running request (the progress dialog's cancel). */
public interface IRequestListener {
    void onCancelRequest();
}
