package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class TextInputRulesTest {
    @Test
    fun echoTrackerDropsEchoesOfSentTextsOnly() {
        val t = TextEchoTracker("")
        assertFalse(t.receive(""))
        listOf("a", "ab", "abc").forEach(t::sent)
        assertFalse(t.receive("ab"))
        // "a" went with "ab", so the host moving back to it is a real change, and clears the rest.
        assertTrue(t.receive("a"))
        assertTrue(t.receive("abc"))
    }

    @Test
    fun cappedToCutsTextAndClampsSelectionAndComposition() {
        val long = TextFieldValue("abcdef", TextRange(6), TextRange(2, 6))
        assertEquals(TextFieldValue("abcd", TextRange(4), TextRange(2, 4)), cappedTo(long, 4))
        assertSame(long, cappedTo(long, 0))
    }
}
