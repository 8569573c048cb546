package com.meltetro.mobile.ui.nativerender

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Remembers the focused text field so a tap on another control can first flush the field's
 * pending text (PHP sees it before the tap's event), then blur it and hide the keyboard unless the
 * field asked to keep focus on submit.
 */
object KeyboardFocusPolicy {
    private var token: Any? = null
    private var keepFocus = false
    private var flush: (() -> Unit)? = null
    // The field whose blur a tap has sent already, so its own focus loss sends none.
    private var flushed: Any? = null
    private var focusManager: FocusManager? = null
    private var keyboard: SoftwareKeyboardController? = null

    /** The screen root hands over what clears focus and hides the keyboard. */
    fun attach(focusManager: FocusManager, keyboard: SoftwareKeyboardController?) {
        this.focusManager = focusManager
        this.keyboard = keyboard
    }

    fun fieldFocused(token: Any, keepFocusOnSubmit: Boolean, flush: () -> Unit) {
        this.token = token
        keepFocus = keepFocusOnSubmit
        this.flush = flush
    }

    /** Idempotent; a token that is not the focused field's is ignored. */
    fun fieldBlurred(token: Any) {
        if (this.token !== token) return
        this.token = null
        keepFocus = false
        flush = null
    }

    /** False, once, for a field whose blur [dismissForInteractiveTap] has already sent. */
    fun blurPending(token: Any): Boolean = (flushed !== token).also { if (!it) flushed = null }

    fun dismissForInteractiveTap() {
        val pending = flush ?: return
        pending()
        if (!keepFocus) {
            flushed = token
            focusManager?.clearFocus()
            keyboard?.hide()
        }
    }
}
