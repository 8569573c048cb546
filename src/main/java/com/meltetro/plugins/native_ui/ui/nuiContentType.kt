package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.autofill.contentType

/** Maps the autofill hint [contentType] onto the field; an empty hint leaves [modifier] as is. */
internal fun nuiContentType(modifier: Modifier, contentType: String): Modifier =
    if (contentType.isEmpty()) modifier
    else modifier.contentType(
        when (contentType) {
            "username" -> ContentType.Username
            "password" -> ContentType.Password
            "new_password" -> ContentType.NewPassword
            "email" -> ContentType.EmailAddress
            "phone" -> ContentType.PhoneNumber
            "name" -> ContentType.PersonFullName
            "postal_code" -> ContentType.PostalCode
            "one_time_code" -> ContentType.SmsOtpCode
            // Anything else goes to the platform as a raw autofill hint.
            else -> ContentType(contentType)
        },
    )
