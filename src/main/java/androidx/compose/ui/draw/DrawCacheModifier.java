/*
 * Draw modifier that also gets a callback to build its draw cache.
 */
package androidx.compose.ui.draw;

public interface DrawCacheModifier extends DrawModifier {
    void onBuildCache(BuildDrawCacheParams buildDrawCacheParams);
}
