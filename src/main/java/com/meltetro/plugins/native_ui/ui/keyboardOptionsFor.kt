package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

/**
 * Keyboard type, return key, capitalisation and autocorrect for a field. Without `return_key`, a
 * field with a next field shows Next and a single-line one Done.
 */
internal fun keyboardOptionsFor(p: TextInputProps): KeyboardOptions = KeyboardOptions(
    capitalization = when (p.capitalize) {
        "sentences" -> KeyboardCapitalization.Sentences
        "words" -> KeyboardCapitalization.Words
        "characters" -> KeyboardCapitalization.Characters
        else -> KeyboardCapitalization.None
    },
    autoCorrectEnabled = p.autocorrect && !p.secure,
    keyboardType = if (p.secure) KeyboardType.Password else when (p.keyboard) {
        "email" -> KeyboardType.Email
        "number" -> KeyboardType.Number
        "decimal" -> KeyboardType.Decimal
        "phone" -> KeyboardType.Phone
        "url" -> KeyboardType.Uri
        else -> KeyboardType.Text
    },
    imeAction = when (p.returnKey) {
        "done" -> ImeAction.Done
        "go" -> ImeAction.Go
        "next" -> ImeAction.Next
        "search" -> ImeAction.Search
        "send" -> ImeAction.Send
        else -> if (p.nextFocus.isNotEmpty()) ImeAction.Next else if (p.singleLine) ImeAction.Done else ImeAction.Default
    },
)
