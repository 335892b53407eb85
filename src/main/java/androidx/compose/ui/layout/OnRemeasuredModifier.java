/*
 * Modifier element with a single callback taking one long argument.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

public interface OnRemeasuredModifier extends Modifier.Element {
    void onRemeasured_ozmzZPI(long j);
}
