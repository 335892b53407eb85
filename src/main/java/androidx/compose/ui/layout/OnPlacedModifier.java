/*
 * Modifier element with one callback that receives LayoutCoordinates.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

public interface OnPlacedModifier extends Modifier.Element {
    void onPlaced(LayoutCoordinates layoutCoordinates);
}
