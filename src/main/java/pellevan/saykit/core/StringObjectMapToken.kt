/*
 * Gives Gson the generic type Map<String, Any?>, so JSON objects deserialize to maps.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class StringObjectMapToken : TypeToken<Map<String, Any?>>()
