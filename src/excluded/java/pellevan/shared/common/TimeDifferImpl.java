package pellevan.shared.common;

import kotlin.time.Duration;

import pellevan.shared.platform.CurrentDuration;

public final class TimeDifferImpl implements TimeDiffer, TimeDiffer.Dependencies {
   public final TimeDiffer.Dependencies dependencies;

   public TimeDifferImpl(TimeDiffer.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final long getDiff_wmV0flA(long earlierTime) {
      long now = this.getCurrentDuration().getValue_UwyO8pc();
      return Duration.compareTo_LRDsOJo_2(now, earlierTime) > 0 ? Duration.minus_LRDsOJo(now, earlierTime) : Duration.Companion.getZERO_UwyO8pc();
   }

   @Override
   public final CurrentDuration getCurrentDuration() {
      return this.dependencies.getCurrentDuration();
   }
}
