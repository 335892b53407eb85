package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IMoreInfoFragmentView extends com.eldetec.main.views.interfaces.IBaseView {

}
