package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAddCoverageProtectionView extends com.eldetec.main.views.interfaces.IBaseView {

    void onReviewChangesClick(android.os.Bundle arg0);
}
