/*
 * Small View helpers: visibility shortcuts, a lazily made main-looper Handler, and click
 * debouncing.
 */
package ext

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

/**
 * One timestamp is shared by every view that uses clickWithDebounce, so a click on one view also
 * blocks clicks on any other view within the interval.
 */
private var lastClickTime = 0L
private val handler by lazy { Handler(Looper.getMainLooper()) }

fun mainHandler(): Handler = handler

fun View.hideView() {
    visibility = View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

/** Runs action on click, ignoring clicks that come within intervalMs of the previous one. */
fun View.clickWithDebounce(intervalMs: Long = 500L, action: () -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= intervalMs) {
            lastClickTime = now
            action()
        }
    }
}

fun View.singleClick(action: () -> Unit) = clickWithDebounce(action = action)
