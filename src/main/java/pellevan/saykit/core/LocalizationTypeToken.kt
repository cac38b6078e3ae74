/*
 * Captures the full LocalizationData type for Gson, so deserialization keeps its generic
 * information.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class LocalizationTypeToken: TypeToken<LocalizationData>()
