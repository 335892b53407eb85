package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IAddCoverageProtectionView extends IBaseView {

    void onReviewChangesClick(Bundle bundle);
}
