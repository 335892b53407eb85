/*
 * Modifier element whose single member returns a PointerInputFilter.
 */
package androidx.compose.ui.input.pointer;

import androidx.compose.ui.Modifier;

public interface PointerInputModifier extends Modifier.Element {
    PointerInputFilter getPointerInputFilter();
}
