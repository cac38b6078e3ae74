/*
 * Subclassing TypeToken lets Gson read the PolicyResponse type from the generic superclass.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class ResponseTypeToken : TypeToken<PolicyResponse>()
