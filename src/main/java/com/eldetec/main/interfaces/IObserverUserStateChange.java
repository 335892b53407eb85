package com.eldetec.main.interfaces;

import com.eldetec.main.models.responses.ResponseInfo;

/** Told when a signed-in user's session is reported ANONYMOUS by the server. */
public interface IObserverUserStateChange {
    void notifyStateChange(ResponseInfo responseInfo);
}
