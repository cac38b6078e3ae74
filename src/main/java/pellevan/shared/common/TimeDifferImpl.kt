package pellevan.shared.common

import kotlin.time.Duration

import pellevan.shared.platform.CurrentDuration

class TimeDifferImpl(
   val dependencies: TimeDiffer.Dependencies,
) : TimeDiffer, TimeDiffer.Dependencies {

   override fun getDiff(duration: Duration): Duration {
      val now = this.currentDuration.value
      return if (now > duration) now - duration else Duration.ZERO
   }

   override val currentDuration: CurrentDuration
      get() = this.dependencies.currentDuration
}
