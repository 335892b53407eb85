package com.solretix.a;

import android.view.View;

import com.dynatrace.android.callback.Callback;

final class setSecondaryProgressTintBlendMode$3 implements View.OnClickListener {
    private static int getInstance = 1;
    private static int init;
    private setSecondaryProgressTintBlendMode val$cca_continue;
    private View val$configure;

    setSecondaryProgressTintBlendMode$3(setSecondaryProgressTintBlendMode owner, View target) {
        this.val$cca_continue = owner;
        this.val$configure = target;
    }

    @Override public final void onClick(View view) {
        Callback.onClick_enter(view);
        try {
            int zero = 2 % 2;
            int counter = getInstance;
            // Equals counter + 113, so from the starting value 1 this is 114, which is even and
            // skips the branch below.
            int step = -2 - ~(((counter | 114) << 1) - (counter ^ 114));
            init = step % 128;
            if (step % 2 != 0) {
                setProgressDrawableTiled oddView = (setProgressDrawableTiled) this.val$configure;
                setSecondaryProgressTintBlendMode.access$36400(this.val$cca_continue);
                setSecondaryProgressTintBlendMode.access$47600(this.val$cca_continue, oddView);
                // Calling through a null reference always throws a NullPointerException
                try {
                    ((setSecondaryProgressTintBlendMode$3) null).super$hashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // The target view must be a setProgressDrawableTiled, or the cast throws
            // ClassCastException into the outer handler.
            setProgressDrawableTiled progressView = (setProgressDrawableTiled) this.val$configure;
            setSecondaryProgressTintBlendMode.access$36400(this.val$cca_continue);
            setSecondaryProgressTintBlendMode.access$47600(this.val$cca_continue, progressView);
            int previous = init;
            // Equals previous + 97, so 114 + 97 = 211 is odd, the first click returns normally and
            // getInstance becomes 83.
            int next = ((previous | 97) << 1) - (previous ^ 97);
            getInstance = next % 128;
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

    private int super$hashCode() {
        return super.hashCode();
    }
}
