package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICssGuideView extends com.eldetec.main.views.interfaces.IBaseView {

}
