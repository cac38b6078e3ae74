package pellevan.shared.common

import pellevan.shared.platform.CurrentDuration

interface CurrentDateTime {
    interface Dependencies {
        val currentDuration: CurrentDuration
        val dateTimeFormatter: DateTimeFormatter
    }

    val value: String
    val valueWithTimezone: String
}

fun CurrentDateTime(dependencies: CurrentDateTime.Dependencies): CurrentDateTime = CurrentDateTimeImpl(dependencies)
