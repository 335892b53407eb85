/*
 * Handles a press of the challenge screen's submit control: it logs the press, maps the view's UI
 * type code to a small type number, gathers an entry from the matching widget (text, single
 * choice, checked values, or none), then either delivers a ChallengeSubmission and shows the
 * progress view or re-enables the control. Every read and write of screen state goes through
 * ChallengeNativeView's static accessors with the view passed in. The static counter and marker
 * are shared by all instances and change on each press.
 */
package com.solretix.shared.cs.userinterfaces;

import android.view.View;

import com.solretix.core.ChallengeInput;
import com.solretix.core.ChallengeSubmission;
import com.solretix.core.EntryConverter;
import com.solretix.core.SdkLogger;
import com.solretix.core.ViewListeners;
import com.solretix.shared.cs.utils.ThreeDSStrings;
import com.dynatrace.android.callback.Callback;

/**
 * Submit handler. It builds a ChallengeInput from whatever the current UI type collects, then
 * submits it only while the control from submitButtonOf is enabled.
 */
final class ChallengeSubmitListener implements ViewListeners.ClickListener {
   /**
    * The screen this handler reads from and writes to; each ChallengeNativeView accessor below is
    * given this reference.
    */
   private ChallengeNativeView view;
   /**
    * Static, so shared by all instances; counter starts at 1 and marker at 0, and both are only
    * ever assigned a value taken modulo 128.
    */
   private static int counter = 1;
   private static int marker;

   ChallengeSubmitListener(ChallengeNativeView view) {
      this.view = view;
   }

   // The counter/marker arithmetic only feeds the obfuscated branch checks.
   @Override
   public final void onClick(View clickedView) {
      // Paired with onClick_exit in the finally block, so the exit hook runs even when the body
      // throws.
      Callback.onClick_enter(clickedView);
      try {
         int unused = 2 % 2;
         // The press is logged before the UI type is read, so it is recorded even when the type is
         // unknown.
         SdkLogger.getInstance().log("Native Challenge Screen", "Submit authentication pressed", null);
         ChallengeInput input = new ChallengeInput();
         // A null uiType makes the String switch throw NullPointerException; "01" to "03" map to
         // types 0 to 2, "04" to 3 or 5, anything else to -1.
         String uiType = ChallengeNativeView.uiTypeOf(this.view);
         int type;
         switch(uiType) {
            case "01": {
               int state = counter;
               int step1 = state & 0x3f;
               int step2 = (state | 0x3f) & ~step1;
               int step3 = -(-(step1 << 1));
               // next equals counter + 63; on a first press counter is 1, so next is 64 and marker
               // becomes 64, and both the even and odd paths set type 0.
               int next = (step2 ^ step3) + ((step2 & step3) << 1);
               int low = next % 128;
               marker = low;
               int parity = next % 2;
               // next2 reduces to low + 15; from low 64 it is 79, so counter becomes 79.
               int next2 = ((low | 0xf) << 1) - ~-(~low & 0xf | low & ~0xf) - 1;
               counter = next2 % 128;
               if(next2 % 2 == 0) {
                  type = 0;
                  break;
               }
               int spare = 2 % 2;
               type = 0;
               break;
            }
            case "02": {
               // Single-choice type; on a first press counter is 1, so next is 98 and marker
               // becomes 98.
               int next = counter + 97;
               marker = next % 128;
               int parity = next % 2;
               int spare = 2 % 2;
               type = 1;
               break;
            }
            case "03": {
               int state = marker;
               int step1 = state & ~0x5d | ~state & 0x5d;
               int step2 = -(-((state & 0x5d) << 1));
               // step3 is marker + 93 and next below is that result + 51; from marker 0, counter
               // becomes 93 and marker becomes 144 % 128 = 16.
               int step3 = (step1 ^ step2) + ((step2 & step1) << 1);
               int low = step3 % 128;
               counter = low;
               int parity = step3 % 2;
               int step4 = (low | 0x33) << 1;
               int step5 = -(~low & 0x33 | low & ~0x33);
               int next = (step4 ^ step5) + ((step5 & step4) << 1);
               marker = next % 128;
               int parity2 = next % 2;
               int spare = 2 % 2;
               type = 2;
               break;
            }
            case "04": {
               int state = marker;
               int step1 = state & 1;
               int step2 = (state | 1) & ~step1;
               int step3 = step1 << 1;
               // step4 is marker + 1: marker 0 gives 1, odd, so type 3; marker 1 gives 2, even, so
               // type 5, which none of the branches below acts on.
               int step4 = ((step2 | step3) << 1) - (step2 ^ step3);
               int low = step4 % 128;
               counter = low;
               if(step4 % 2 == 0) {
                  type = 5;
               } else {
                  type = 3;
               }
               int step5 = ((low | 0x7a) << 1) - (low ^ 0x7a);
               int next = ~step5 + (step5 << 1);
               marker = next % 128;
               if(next % 2 != 0) {
                  break;
               }
               int spare = 2 % 2;
               break;
            }
            default:
               // With type -1 no entry is gathered and the input goes to the submit check as
               // constructed.
               type = -1;
               break;
         }

         // Breaking out of this labelled block ends entry gathering and moves straight to the
         // submit check below.
         submitInput: {
            // Text type (0). A non-null, non-empty text becomes the entry. Otherwise an empty
            // entry is sent only if allowsEmptyEntryOf is true, and if not, no entry is set.
            if(type != 0) {
               if(type != 1) {
                  if(type != 2) {
                     if(type == 3) {
                        // Type 3 carries no entry; the input is marked as confirmed instead.
                        input.confirmWithoutEntry();
                        int state = counter;
                        int next = (state & 0x66) + (state | 0x66) - 1;
                        marker = next % 128;
                        int parity = next % 2;
                        int spare = 2 % 2;
                     }
                  } else if(!ChallengeNativeView.checkedValuesOf(this.view).isEmpty()) {
                     int state = counter;
                     int step1 = state & 0x11;
                     int step2 = (state ^ 0x11 | step1) << 1;
                     int step3 = -((state | 0x11) & ~step1);
                     int next = (step2 & step3) + (step3 | step2);
                     marker = next % 128;
                     int parity = next % 2;
                     input.setEntry(EntryConverter.convert(ChallengeNativeView.checkedValuesOf(this.view)));
                     int state2 = marker;
                     int step4 = state2 ^ 0x5b;
                     int next2 = ((state2 & 0x5b | step4) << 1) - step4;
                     counter = next2 % 128;
                     int parity2 = next2 % 2;
                     int spare = 2 % 2;
                  } else if(ChallengeNativeView.allowsEmptyEntryOf(this.view)) {
                     int state = marker;
                     int step1 = state & 0x71;
                     int step2 = (state | 0x71) & ~step1;
                     int step3 = -(-(step1 << 1));
                     int next = (step2 & step3) + (step2 | step3);
                     counter = next % 128;
                     if(next % 2 == 0) {
                        input.setEntry(EntryConverter.convert(""));
                        throw null;
                     }
                     input.setEntry(EntryConverter.convert(""));
                     int spare = 2 % 2;
                  }
               } else {
                  // Single choice: a null select group goes to the empty-entry fallback below, as
                  // does a selected index of -1, which means no option is chosen.
                  if(ChallengeNativeView.selectGroupOf(this.view) != null) {
                     int state = counter;
                     int step1 = state & 0x11;
                     int step2 = (state | 0x11) & ~step1;
                     int step3 = -(-(step1 << 1));
                     int next = (step2 & step3) + (step2 | step3);
                     marker = next % 128;
                     int parity = next % 2;
                     if(ChallengeNativeView.selectGroupOf(this.view).getSelectedIndex() != -1) {
                        int state2 = marker;
                        int step4 = state2 & 0x79;
                        int step5 = state2 ^ 0x79 | step4;
                        int next2 = ((step4 | step5) << 1) - (step5 ^ step4);
                        counter = next2 % 128;
                        int parity2 = next2 % 2;
                        ChallengeNativeView target = this.view;
                        // The view is updated with state true before the chosen value is read. The
                        // selected index must be a valid position in the option list (optionsOf).
                        ChallengeNativeView.markChosen(target, ChallengeNativeView.selectionControlOf(target), true);
                        ChallengeNativeView selectionTarget = this.view;
                        // The option's value is stored on the view first and then read back
                        // through selectedValueOf, so the entry is whatever the view holds after
                        // this store.
                        ChallengeNativeView.storeSelectedValue(selectionTarget,
                                ChallengeNativeView.optionsOf(selectionTarget)
                                .get(ChallengeNativeView.selectGroupOf(this.view).getSelectedIndex()).getValue());
                        // An empty selected value (selectedValueOf) leaves the entry unset. The break below still
                        // skips the empty-entry fallback in that case.
                        if(!ChallengeNativeView.selectedValueOf(this.view).isEmpty()) {
                           int state3 = counter;
                           int next3 = (state3 ^ 0x1a) + ((state3 & 0x1a) << 1) - 1;
                           marker = next3 % 128;
                           int parity3 = next3 % 2;
                           input.setEntry(EntryConverter.convert(ChallengeNativeView.selectedValueOf(this.view)));
                           int state4 = marker;
                           int next4 = ((state4 | 0x6f) << 1) - (state4 ^ 0x6f);
                           counter = next4 % 128;
                           if(next4 % 2 != 0) {
                              int spare = 2 % 2;
                           }
                        }
                        break submitInput;
                     }
                  }

                  // Reached when the single-choice screen has no group or no selected option.
                  if(ChallengeNativeView.allowsEmptyEntryOf(this.view)) {
                     int state = marker;
                     int step1 = state & 0xf;
                     int next = ((state ^ 0xf | step1) << 1) - ~-((state | 0xf) & ~step1) - 1;
                     counter = next % 128;
                     if(next % 2 == 0) {
                        input.setEntry(EntryConverter.convert(""));
                        int trap = 21 / 0;
                     } else {
                        input.setEntry(EntryConverter.convert(""));
                     }
                     int spare = 2 % 2;
                  } else {
                     // With no selection and no empty entry allowed, the control is disabled here;
                     // the submit check below then finds it disabled and re-enables it, so this
                     // press sends nothing and the control ends up enabled.
                     ChallengeNativeView.submitButtonOf(this.view).setEnabled(false);
                     int state = marker;
                     int next = (state & 7) + (state | 7);
                     counter = next % 128;
                     if(next % 2 != 0) {
                        int spare = 2 % 2;
                     }
                  }
               }
            } else {
               // Text type: a null text skips to the fallback below.
               if(ChallengeNativeView.inputOf(this.view).getInputText() != null) {
                  int next = counter + 19;
                  marker = next % 128;
                  if(next % 2 != 0) {
                     ChallengeNativeView.inputOf(this.view).getInputText().length();
                     super.hashCode();
                     throw null;
                  }
                  if(ChallengeNativeView.inputOf(this.view).getInputText().length() > 0) {
                     input.setEntry(EntryConverter.convert(ChallengeNativeView.inputOf(this.view)
                             .getInputText().toString()));
                     int state = counter;
                     int step1 = state & 0x49;
                     int step2 = -(-(state ^ 0x49 | step1));
                     int next2 = ((step1 | step2) << 1) - (step2 ^ step1);
                     marker = next2 % 128;
                     if(next2 % 2 != 0) {
                        int spare = 4 % 5;
                        break submitInput;
                     }
                     int spare = 2 % 2;
                     break submitInput;
                  }
               }

               // When the fallback is not allowed, the input leaves this block with no entry yet
               // can still be submitted if the control is enabled.
               if(ChallengeNativeView.allowsEmptyEntryOf(this.view)) {
                  int next = marker + 55;
                  counter = next % 128;
                  int parity = next % 2;
                  input.setEntry(EntryConverter.convert(""));
                  int state = counter;
                  int step1 = state ^ 0x41;
                  int step2 = (state & 0x41 | step1) << 1;
                  int step3 = -step1;
                  int next2 = (step2 ^ step3) + ((step2 & step3) << 1);
                  marker = next2 % 128;
                  int parity2 = next2 % 2;
                  int spare = 2 % 2;
               }
            }
         }

         // This reads the control's state after entry gathering, which may have just disabled it
         // on a single-choice screen.
         if(ChallengeNativeView.submitButtonOf(this.view).isEnabled()) {
            int state = counter;
            int next = (state & 0x73) + (state | 0x73);
            marker = next % 128;
            int parity = next % 2;
            whitelist: {
               // A whitelist choice is attached only when the challenge's whitelisting info is
               // non-null and non-empty; otherwise the input is submitted without one.
               if(ChallengeNativeView.challengeOf(this.view).getWhitelistingInfo() != null) {
                  int next2 = counter + 33;
                  marker = next2 % 128;
                  int parity2 = next2 % 2;
                  if(!ChallengeNativeView.challengeOf(this.view).getWhitelistingInfo().isEmpty()) {
                     int next3 = counter + 57;
                     marker = next3 % 128;
                     int parity3 = next3 % 2;
                     choice: {
                        // A non-zero checked state counts as selected. A null whitelist box (whitelistBoxOf) or a
                        // state of 0 sends the not-selected value.
                        if(ChallengeNativeView.whitelistBoxOf(this.view) != null) {
                           int state2 = counter;
                           int next4 = ((state2 | 0x37) << 1) - (state2 ^ 0x37);
                           marker = next4 % 128;
                           if(next4 % 2 != 0) {
                              ChallengeNativeView.whitelistBoxOf(this.view).getCheckedState();
                              throw null;
                           }
                           if(ChallengeNativeView.whitelistBoxOf(this.view).getCheckedState() != 0) {
                              int state3 = marker;
                              int step1 = state3 & ~0x23 | ~state3 & 0x23;
                              int step2 = -(-((state3 & 0x23) << 1));
                              int next5 = ((step1 | step2) << 1) - (step2 ^ step1);
                              counter = next5 % 128;
                              int parity4 = next5 % 2;
                              input.setWhitelistChoice(ThreeDSStrings.WHITE_LIST_SELECTED_VALUE);
                              int state4 = marker;
                              int step3 = state4 ^ 0x49;
                              int step4 = (state4 & 0x49) << 1;
                              int next6 = (step3 ^ step4) + ((step4 & step3) << 1);
                              counter = next6 % 128;
                              if(next6 % 2 == 0) {
                                 int spare = 2 / 4;
                                 break whitelist;
                              }
                              break choice;
                           }
                        }
                        // Reached when the box is null or unchecked, so one of the two values is
                        // set whenever whitelisting info is present.
                        input.setWhitelistChoice(ThreeDSStrings.WHITE_LIST_NOT_SELECTED_VALUE);
                        int state2 = counter;
                        int step1 = (state2 | 0x31) << 1;
                        int step2 = -(state2 ^ 0x31);
                        int next4 = (step1 & step2) + (step2 | step1);
                        marker = next4 % 128;
                        int parity4 = next4 % 2;
                     }
                     int spare = 2 % 2;
                  }
               }
            }
            // The submission pairs the challenge (challengeOf) with the input built above. Any
            // whitelist choice must already be set on the input before this call.
            ChallengeNativeView.deliverSubmission(this.view,
                    new ChallengeSubmission(ChallengeNativeView.challengeOf(this.view), input));
            ChallengeNativeView target = this.view;
            // The progress view is shown only after the submission has been passed to
            // deliverSubmission.
            ChallengeNativeView.show(target, ChallengeNativeView.progressOf(target));
            int state5 = marker;
            int next7 = (state5 & 0x4e) + (state5 | 0x4e) - 1;
            counter = next7 % 128;
            if(next7 % 2 != 0) {
               return;
            }
            throw null;
         }

         // Reached only when the control was disabled at the check above; nothing is submitted on
         // this path.
         ChallengeNativeView.submitButtonOf(this.view).setEnabled(true);
         int state = counter;
         int step1 = state & ~0x69 | ~state & 0x69;
         int step2 = (state & 0x69) << 1;
         int next = (step1 ^ step2) + ((step2 & step1) << 1);
         marker = next % 128;
         int parity = next % 2;
      } finally {
         // Runs on every exit from onClick, including thrown exceptions and the return after a
         // submission.
         Callback.onClick_exit();
      }
   }
}
