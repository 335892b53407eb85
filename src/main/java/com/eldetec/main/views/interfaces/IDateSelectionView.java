package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IDateSelectionView extends IBaseView {

    void onContinueClick(Bundle bundle);
}
