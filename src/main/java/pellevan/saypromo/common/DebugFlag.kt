/*
 * Holds a readable and writable debug switch for the SDK.
 */
package pellevan.saypromo.common

internal interface DebugFlag {
    var isDebug: Boolean

}
