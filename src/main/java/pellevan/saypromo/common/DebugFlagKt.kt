/*
 * Creates a debug flag that starts off, with synchronized accessors.
 */
package pellevan.saypromo.common

internal fun DebugFlag(): DebugFlag = object : DebugFlag {
    override var isDebug: Boolean = false
        @Synchronized get
        @Synchronized set
}
