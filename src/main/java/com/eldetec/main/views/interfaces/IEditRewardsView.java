package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/**
 * Edit rewards screen contract; web content arrives through a Bundle.
 */
public interface IEditRewardsView extends IBaseView {

    /**
     * load webView
     */
    void loadWebView(Bundle bundle);

    /**
     * load select partner screen
     */
    void loadSelectRewardPartner();
}
