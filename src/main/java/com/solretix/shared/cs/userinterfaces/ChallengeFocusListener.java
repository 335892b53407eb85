/*
 * Responds to focus changes on the challenge screen's input field by posting a
 * ShowKeyboardRunnable to that field when it gains focus while enabled and focusable; losing
 * focus, or a disabled or non-focusable field, posts nothing. The runnable reaches the field again
 * through owner. The static counter and toggle are shared by all instances and rewritten on each
 * call.
 */
package com.solretix.shared.cs.userinterfaces;

import android.view.View;

import com.solretix.core.ViewListeners;

final class ChallengeFocusListener implements ViewListeners.FocusListener {
   /**
    * Package-visible so ShowKeyboardRunnable can read the screen through outer.owner.
    */
   final ChallengeNativeView owner;
   private static int counter;
   private static int toggle = 1;

   ChallengeFocusListener(ChallengeNativeView owner) {
      this.owner = owner;
   }

   // The counter/toggle arithmetic only feeds the obfuscated branch checks.
   @Override
   public final void onFocusChange(View focusedView, boolean hasFocus) {
      int unused = 2 % 2;
      int state = counter;
      int either = state | 105;
      // next is counter + 105, because twice (counter | 105) minus the bits set in only one
      // operand equals the sum; with counter at 0 it is 105, which is odd, so the else-if test
      // decides.
      int next = (either << 1) - (~(state & 105) & either);
      toggle = next % 128;
      requestKeyboard: {
         if(next % 2 == 0) {
            int trap = 13 / 0;
            if(!hasFocus) {
               break requestKeyboard;
            }
         } else if(!hasFocus) {
            break requestKeyboard;
         }

         if(ChallengeNativeView.inputOf(this.owner).isEnabled()) {
            int state2 = counter;
            int next2 = ((state2 ^ 0x2f | state2 & 0x2f) << 1)
                    - (~state2 & 0x2f | state2 & ~0x2f);
            toggle = next2 % 128;
            if(next2 % 2 == 0) {
               boolean focusable = ChallengeNativeView.inputOf(this.owner).isFocusable();
               int trap = 76 / 0;
               if(!focusable) {
                  break requestKeyboard;
               }
            } else if(!ChallengeNativeView.inputOf(this.owner).isFocusable()) {
               break requestKeyboard;
            }

            // post queues the runnable on the field's UI thread, so the keyboard is requested
            // after this focus callback has returned.
            ChallengeNativeView.inputOf(this.owner).post(new ShowKeyboardRunnable(this));
            int state3 = counter;
            int step1 = state3 ^ 105;
            int step2 = (state3 & 105) << 1;
            int next3 = (step1 ^ step2) + ((step2 & step1) << 1);
            toggle = next3 % 128;
            next3 %= 2;
         }
      }

      int state4 = toggle;
      int both = state4 & 65;
      int rest = (state4 | 65) & ~both;
      int carry = -(-(both << 1));
      int next4 = (rest & carry) + (rest | carry);
      counter = next4 % 128;
      next4 %= 2;
   }
}
