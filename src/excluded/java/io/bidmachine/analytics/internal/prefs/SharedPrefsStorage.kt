/*
 * Stores strings in a SharedPreferences file, by default the private "BidMachinePrefExt" file.
 * Both the key and the value pass through Codec.encode on write, and the value is decoded on read,
 * so callers of getString and putString only handle plain strings.
 */
package io.bidmachine.analytics.internal.prefs

import android.content.Context
import android.content.SharedPreferences

import io.bidmachine.analytics.internal.encoding.Codec
import io.bidmachine.util.optStringOrNull
import io.bidmachine.util.putStringOrRemove

internal class SharedPrefsStorage private constructor(
    private val prefs: SharedPreferences
) : KeyValueStore {

    constructor(
        context: Context,
        name: String = "BidMachinePrefExt",
        mode: Int = Context.MODE_PRIVATE
    ) : this(context.getSharedPreferences(name, mode))

    private fun encodeKey(key: String): String = Codec.encode(key)

    /**
     * A stored value that Codec.decode throws on yields null here, which getString then replaces
     * with defaultValue.
     */
    private fun decodeValue(encoded: String): String? = runCatching { Codec.decode(encoded) }.getOrNull()

    override fun getString(key: String, defaultValue: String?): String? {
        val encryptedKey = encodeKey(key)
        val encrypted = prefs.optStringOrNull(encryptedKey, null) ?: return defaultValue
        return decodeValue(encrypted) ?: defaultValue
    }

    override fun putString(key: String, value: String?) {
        // The value goes through encodeKey, the same Codec.encode used for keys, so a null value
        // stays null.
        prefs.putStringOrRemove(
            encodeKey(key),
            value?.let { encodeKey(it) },
        )
    }
}
