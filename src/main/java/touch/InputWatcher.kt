/*
 * Wraps an existing Window.Callback and forwards every call to it unchanged. Touch dispatch is the
 * only place that does extra work. On a touch-down, a copy of the event is handed to
 * recordTouchEvent on a background coroutine, and then the original event goes on to the wrapped
 * callback. Return values always come from the delegate, so wrapping does not alter how the window
 * handles input, menus or action modes.
 */
package touch

import a.TouchLifecycleTracker
import a.recordTouchEvent
import android.view.ActionMode
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A [Window.Callback] that delegates all calls to [delegate], and also hands a copy of each
 * touch-down event to a background coroutine.
 */
internal class InputWatcher(val delegate: Window.Callback) : Window.Callback {

    /**
     * This override and all the others except dispatchTouchEvent pass their arguments straight to
     * delegate and return its result.
     */
    override fun onActionModeFinished(mode: ActionMode?) {
        delegate.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        delegate.onActionModeStarted(mode)
    }

    override fun onContentChanged() {
        delegate.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return delegate.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return delegate.onCreatePanelView(featureId)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return delegate.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return delegate.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        delegate.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return delegate.onPreparePanel(featureId, view, menu)
    }

    override fun onSearchRequested(): Boolean {
        return delegate.onSearchRequested()
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return delegate.onSearchRequested(searchEvent)
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        delegate.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        delegate.onWindowFocusChanged(hasFocus)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return delegate.onWindowStartingActionMode(callback)
    }

    override fun onAttachedToWindow() {
        delegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        delegate.onDetachedFromWindow()
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return delegate.onWindowStartingActionMode(callback, type)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return delegate.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return delegate.dispatchKeyShortcutEvent(event)
    }

    /**
     * A null event skips the recording step entirely and is passed to the delegate as it is.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            with(TouchLifecycleTracker) {
                // The comparison is against the full action value. As a result, move, up and
                // cancel events are not recorded, and neither are pointer-down events from extra
                // fingers, whose action value differs.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    try {
                        // A copy is taken because the framework may recycle or reuse the original
                        // event once dispatch returns. The coroutine reads the event later, on
                        // another thread.
                        val ev = MotionEvent.obtain(event)
                        // Each touch-down starts its own scope on the Default dispatcher.
                        // Recording therefore runs off the dispatching thread, and this method
                        // does not wait for it.
                        CoroutineScope(Dispatchers.Default).launch {
                            recordTouchEvent(ev)
                        }
                    } catch (e: Exception) {
                        // Failures while recording touches are ignored; the event still reaches the delegate.
                    }
                }
            }
        }
        // The delegate is called after the recording step whether or not that step threw, so touch
        // handling does not depend on recording succeeding.
        return delegate.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return delegate.dispatchTrackballEvent(event)
    }

    /**
     * Generic motion events such as hover input are only forwarded and are never recorded.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return delegate.dispatchGenericMotionEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return delegate.dispatchPopulateAccessibilityEvent(event)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        delegate.onPointerCaptureChanged(hasCapture)
    }

    override fun onProvideKeyboardShortcuts(
        data: MutableList<KeyboardShortcutGroup>?,
        menu: Menu?,
        deviceId: Int
    ) {
        delegate.onProvideKeyboardShortcuts(data, menu, deviceId)
    }
}
