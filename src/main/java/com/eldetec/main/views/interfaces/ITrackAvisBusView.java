package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ITrackAvisBusView extends com.eldetec.main.views.interfaces.IBaseView {

}
