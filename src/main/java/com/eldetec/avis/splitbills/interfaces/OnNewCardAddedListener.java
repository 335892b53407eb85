/*
 * Callback that receives a bundle about an added card, plus a flag for extra payments.
 */
package com.eldetec.avis.splitbills.interfaces;

import android.os.Bundle;

public interface OnNewCardAddedListener {
    void onNewCardAdded(Bundle args, boolean isFromExtraPayments);
}
