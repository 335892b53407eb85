package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISignUpOfflineReviewView extends com.eldetec.main.views.interfaces.IBaseView {

}
