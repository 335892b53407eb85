package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAddCoverageProtectionView {

    void dismissProgress();

    void onReviewChangesClick(android.os.Bundle arg0);

    void showProgress(boolean arg0);
}
