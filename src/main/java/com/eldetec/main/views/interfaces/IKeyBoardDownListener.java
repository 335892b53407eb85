package com.eldetec.main.views.interfaces;

import com.eldetec.main.views.widgets.CustomEditText;

/** What a presenter asks of its screen. */
public interface IKeyBoardDownListener {

    void onKeyboardDown(CustomEditText customEditText, String text);
}
