/*
 * Callbacks for a damage report click and for filling a dialog view.
 */
package com.eldetec.main.views.interfaces;

import android.view.View;

public interface IRememberScreenListener {

    void reportDamageOnClick();

    void setMoreInfoDialog(View dialogView, int index, int size);
}
