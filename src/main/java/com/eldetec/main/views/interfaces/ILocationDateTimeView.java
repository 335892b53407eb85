package com.eldetec.main.views.interfaces;

import androidx.fragment.app.Fragment;

/** What a presenter asks of its screen. */
public interface ILocationDateTimeView extends IBaseView {

    void onContinueClick(Fragment fragment);
}
