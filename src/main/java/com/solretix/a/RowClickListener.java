package com.solretix.a;

import android.view.View;

import com.dynatrace.android.callback.Callback;

final class RowClickListener implements View.OnClickListener {
    private static int clickCounter = 1;
    private static int halfwayCounter;
    private SingleChoiceList list;
    private View row;

    RowClickListener(SingleChoiceList owner, View target) {
        this.list = owner;
        this.row = target;
    }

    @Override public final void onClick(View view) {
        Callback.onClick_enter(view);
        try {
            int zero = 2 % 2;
            int counter = clickCounter;
            // Equals counter + 113, so from the starting value 1 this is 114, which is even and
            // skips the branch below.
            int step = -2 - ~(((counter | 114) << 1) - (counter ^ 114));
            halfwayCounter = step % 128;
            if (step % 2 != 0) {
                ChoiceRow oddView = (ChoiceRow) this.row;
                SingleChoiceList.clearSelection(this.list);
                SingleChoiceList.select(this.list, oddView);
                // Calling through a null reference always throws a NullPointerException
                try {
                    ((RowClickListener) null).superHashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // The target view must be a ChoiceRow, or the cast throws
            // ClassCastException into the outer handler.
            ChoiceRow clickedRow = (ChoiceRow) this.row;
            SingleChoiceList.clearSelection(this.list);
            SingleChoiceList.select(this.list, clickedRow);
            int previous = halfwayCounter;
            // Equals previous + 97, so 114 + 97 = 211 is odd, the first click returns normally and
            // clickCounter becomes 83.
            int next = ((previous | 97) << 1) - (previous ^ 97);
            clickCounter = next % 128;
            if (next % 2 != 0) {
                Callback.onClick_exit();
                return;
            }

            // Division by zero always throws an ArithmeticException
            try {
                int quotient = 89 / 0;
                Callback.onClick_exit();
                return;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable e) {
            // Exits the Dynatrace callback before rethrowing, so every onClick_enter stays paired
            // with an exit.
            Callback.onClick_exit();
            throw e;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
