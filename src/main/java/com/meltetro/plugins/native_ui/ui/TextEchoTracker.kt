package com.meltetro.plugins.native_ui.ui

/**
 * Tells host echoes of texts we sent apart from real host changes, so an echo doesn't replace what
 * the user has typed since. [initial] is the value the field starts with.
 */
internal class TextEchoTracker(initial: String) {
    private var lastReceived = initial
    // Texts sent and not yet echoed, oldest first.
    private val pending = ArrayDeque<String>()

    fun sent(text: String) {
        pending.addLast(text)
    }

    /**
     * False when [value] is the value already held or an echo of a sent text (that text and the
     * older ones are dropped); true for any other value, which wins and clears the queue.
     */
    fun receive(value: String): Boolean {
        if (value == lastReceived) return false
        lastReceived = value
        val i = pending.indexOf(value)
        if (i >= 0) {
            repeat(i + 1) { pending.removeFirst() }
            return false
        }
        pending.clear()
        return true
    }
}
