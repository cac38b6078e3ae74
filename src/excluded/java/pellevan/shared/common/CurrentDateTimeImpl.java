package pellevan.shared.common;

import pellevan.shared.platform.CurrentDuration;

public final class CurrentDateTimeImpl implements CurrentDateTime, CurrentDateTime.Dependencies {
   public final CurrentDateTime.Dependencies dependencies;

   public CurrentDateTimeImpl(CurrentDateTime.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final String getValue() {
      return this.getDateTimeFormatter().format_LRDsOJo(this.getCurrentDuration().getValue_UwyO8pc());
   }

   @Override
   public final String getValueWithTimezone() {
      return this.getDateTimeFormatter().formatWithTimezone_LRDsOJo(this.getCurrentDuration().getValue_UwyO8pc());
   }

   @Override
   public final CurrentDuration getCurrentDuration() {
      return this.dependencies.getCurrentDuration();
   }

   @Override
   public final DateTimeFormatter getDateTimeFormatter() {
      return this.dependencies.getDateTimeFormatter();
   }
}
