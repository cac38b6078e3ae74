package pellevan.saykit.core

import android.content.Context

/** Power and thermal tracking: [PowerStateMonitor] reports the power-save mode and thermal state as events. */
interface PowerTracker

/** SayKit.kt's name for the power tracker ([PowerStateMonitor], field `thermalState`). */
typealias PowerTrackerImpl = PowerStateMonitor

/** Where the power-save mode and thermal state come from ([PowerThrottlingMonitor]). */
interface PowerStateSource

interface PowerHandler : PowerStateSource

interface PowerStateDependencies {
    val analytics: Analytics
    val powerStateSource: PowerStateSource
}

interface PowerHandlerDependencies {
    val logger: Logger
    val analytics: Analytics
    fun getPlatform(): CrashReporter
    val context: Context
}

/** A thermal status as PowerManager reports it: its level, name and meaning. */
class ThermalStatus(@JvmField val level: Int, @JvmField val state: String, @JvmField val description: String)
