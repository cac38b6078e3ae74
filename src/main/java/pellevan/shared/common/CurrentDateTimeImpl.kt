package pellevan.shared.common

import pellevan.shared.platform.CurrentDuration

class CurrentDateTimeImpl(
   val dependencies: CurrentDateTime.Dependencies,
) : CurrentDateTime, CurrentDateTime.Dependencies {

   override val value: String
      get() = this.dateTimeFormatter.format(this.currentDuration.value)

   override val valueWithTimezone: String
      get() = this.dateTimeFormatter.formatWithTimezone(this.currentDuration.value)

   override val currentDuration: CurrentDuration
      get() = this.dependencies.currentDuration

   override val dateTimeFormatter: DateTimeFormatter
      get() = this.dependencies.dateTimeFormatter
}
