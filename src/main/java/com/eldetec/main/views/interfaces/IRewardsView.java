package com.eldetec.main.views.interfaces;

import android.content.Intent;
import android.os.Bundle;

/**
 * Rewards screen contract; the point summary takes a prepared Intent and the web view a Bundle.
 */
public interface IRewardsView extends IBaseView {
    /**
     * load webView
     */
    void loadWebView(Bundle bundle);

    /**
     * Open Point summary screen
     */
    void loadPointSummary(Intent intent);

    /**
     * load point redemption screen
     */
    void loadPointsRedemption();

    /**
     * load edit rewards screen
     */
    void loadEditRewards();

    /**
     * load select partner screen
     */
    void loadSelectRewardPartner();
}
