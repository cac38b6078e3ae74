/*
 * Implements Base64Manager with Android's Base64, treating all text as UTF-8 bytes.
 */
package com.pellevan.saypromo.internal.manager.impl

import android.util.Base64
import com.pellevan.saypromo.internal.manager.Base64Manager

internal class Base64ManagerImpl : Base64Manager {

    override fun decode(base64: String): String =
        Base64.decode(base64, Base64.DEFAULT).toString(Charsets.UTF_8)

    /**
     * NO_WRAP keeps the encoded output on one line without a trailing newline.
     */
    override fun encode(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
