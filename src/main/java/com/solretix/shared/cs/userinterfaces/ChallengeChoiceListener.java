package com.solretix.shared.cs.userinterfaces;

import android.widget.CompoundButton;

/**
 * Forwards only a change to checked. Unchecking leaves the view untouched and just advances the
 * static counters.
 */
final class ChallengeChoiceListener implements CompoundButton.OnCheckedChangeListener {
   private ChallengeNativeView view;
   private static int toggle = 1;
   private static int lastResult;

   ChallengeChoiceListener(ChallengeNativeView view) {
      this.view = view;
   }

   // The toggle/lastResult arithmetic only feeds the obfuscated branch checks.
   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      int unused = 2 % 2;
      int state = toggle;
      int both = state & 69;
      int either = state | 69;
      int next = (both ^ either) + ((both & either) << 1);
      lastResult = next % 128;
      if(next % 2 != 0) {
         super.hashCode();
         throw null;
      } else {
          // The value read through selectionControlOf goes straight back to the view with the new
          // checked state. The submit handler makes the same call with true when a selection is
          // sent.
          if(isChecked) {
              ChallengeNativeView.markChosen(this.view, ChallengeNativeView.selectionControlOf(this.view), isChecked);
              state = lastResult;
              both = state & 99;
              either = state | 99;
              next = (both ^ either) + ((both & either) << 1);
              toggle = next % 128;
              if(next % 2 == 0) {
              }
          }

         state = toggle;
         both = state & 65;
         either = both | state ^ 65;
         next = both + either;
         lastResult = next % 128;
         next %= 2;
      }
   }
}
