/*
 * Gson TypeToken capturing AdsSettings2 for deserializing into that type.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class ProductListTypeToken : TypeToken<AdsSettings2>()
