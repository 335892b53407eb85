/*
 * Single-method listener called with no arguments when a pay-later split completes.
 */
package com.eldetec.avis.splitbills.interfaces;

public interface OnPayLaterSplitCompleteListener {
    void onPayLaterSplitComplete();
}
