package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IScanCardView extends IBaseView {

    void onContinueClick(Bundle bundle);

    void onSaveCardClick(Bundle bundle);

    void onScanCardClick();
}
