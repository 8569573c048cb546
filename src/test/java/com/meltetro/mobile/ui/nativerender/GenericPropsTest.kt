/*
 * Parses one JSON node full of mismatched and malformed values and checks that the props getters
 * coerce types, fall back to defaults and parse colours, and that the style and layout blocks are
 * read. Nothing is launched.
 */
package com.meltetro.mobile.ui.nativerender

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GenericPropsTest {
    private val node = NativeUINode.fromJson(
        JSONObject(
            """{"id":3,"type":"x","props":{"detent":"fit","size":"12.5","count":4,"on":1,"no":null,
                "hex":"#336699","argb":"#80112233","bad":"#12","tabs":["a","b"]},
                "style":{"bg_color":"#FF0000"},"layout":{"padding":[1,2,3,4],"width_mode":2}}""",
        ),
    )
    private val p = node.props

    @Test
    fun readsAreLenientAndFallBackToTheirDefaults() {
        // detent holds a non-numeric string, so the default comes back; size is a numeric string
        // that reads as a float and as an int truncated to 12.
        assertEquals(0.5f, p.getFloat("detent", 0.5f))
        assertEquals(12.5f, p.getFloat("size"))
        assertEquals(12, p.getInt("size"))
        assertEquals("4", p.getString("count"))
        // The number 1 reads as true.
        assertTrue(p.getBool("on"))
        // A JSON null counts as absent, for getString and for has alike.
        assertEquals("dflt", p.getString("no", "dflt"))
        assertFalse(p.has("no"))
        assertEquals(0, p.getCallbackId("on_press"))
        assertEquals(listOf("a", "b"), p.getStringList("tabs"))
        assertTrue(p.getStringList("missing").isEmpty())
        assertNull(node.key)
        assertTrue(node.children.isEmpty())
    }

    @Test
    fun coloursParseFromHexAndUnsetStaysAtTheDefault() {
        // Six hex digits get full opacity added, while eight are read as ARGB with alpha first; a
        // value that is too short and a missing key both give the default.
        assertEquals(0xFF336699.toInt(), p.getColor("hex", 0))
        assertEquals(0x80112233.toInt(), p.getColor("argb", 0))
        assertEquals(0, p.getColor("bad", 0))
        assertEquals(0, p.getColor("missing", 0))
        assertEquals(0xFFFF0000.toInt(), node.style!!.bgColor)
        // padding [1,2,3,4] puts its second entry on the right side.
        assertEquals(2f, node.layout!!.paddingRight)
        assertEquals(2, node.layout!!.widthMode)
    }
}
