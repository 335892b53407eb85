/*
 * Requests the soft keyboard for the challenge input field from the input method service, running
 * once ChallengeFocusListener has posted it and reaching the screen through that listener's owner.
 * The context is fetched through contextRefOf(...).get() when run executes, not when the runnable
 * is built, and a null service skips the request. Its static counter and toggle are separate from
 * the listener's and change on each run.
 */
package com.solretix.shared.cs.userinterfaces;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
   private ChallengeFocusListener outer;
   private static int counter;
   private static int toggle = 1;

   ShowKeyboardRunnable(ChallengeFocusListener outer) {
      this.outer = outer;
   }

   // The counter/toggle arithmetic only feeds the obfuscated branch checks.
   @Override
   public final void run() {
      int unused = 2 % 2;
      int state = toggle;
      int step1 = state & ~9 | ~state & 9;
      int step2 = -(-((state & 9) << 1));
      // next is toggle + 9; with toggle at its initial 1 it is 10, which is even, so the first run
      // takes the else branch.
      int next = ((step1 | step2) << 1) - (step2 ^ step1);
      counter = next % 128;
      // Breaking out of this block skips showSoftInput and the toggle update but not the final
      // counter update.
      showKeyboard: {
         InputMethodManager inputManager;
         if(next % 2 != 0) {
            inputManager = (InputMethodManager)ChallengeNativeView.contextRefOf(this.outer.owner).get().getSystemService(Context.INPUT_METHOD_SERVICE);
            int trap = 49 / 0;
            if(inputManager == null) {
               break showKeyboard;
            }
         } else {
            inputManager = (InputMethodManager)ChallengeNativeView.contextRefOf(this.outer.owner).get().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager == null) {
               break showKeyboard;
            }
         }

         int state2 = counter;
         int either = state2 | 42;
         int next2 = (either << 1) - (state2 ^ 42) - 1;
         toggle = next2 % 128;
         if(next2 % 2 != 0) {
         }

         // The keyboard is asked for as an implicit request, not a forced one.
         inputManager.showSoftInput(ChallengeNativeView.inputOf(this.outer.owner), InputMethodManager.SHOW_IMPLICIT);
         // next3 is toggle + 53, since (a & b) plus ((a ^ b) | (a & b)) equals a + b; on a first
         // run toggle is 51 here, so counter becomes 104.
         int state3 = toggle;
         int both = state3 & 53;
         int next3 = both + (state3 ^ 53 | both);
         counter = next3 % 128;
         next3 %= 2;
      }

      // next4 works out to toggle + 81; a first run that reached showSoftInput has toggle 51,
      // giving 132 and a counter of 4, while one that skipped it has toggle 1, giving 82.
      int state4 = toggle;
      int either4 = state4 | 0x51;
      int next4 = (either4 << 1) - ~-(~(state4 & 0x51) & either4) - 1;
      counter = next4 % 128;
      if(next4 % 2 != 0) {
         throw null;
      }
   }
}
