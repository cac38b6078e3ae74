/*
 * Gson type token that captures JsonPayload's type for deserialization.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class JsonPayloadTypeToken : TypeToken<JsonPayload>()
