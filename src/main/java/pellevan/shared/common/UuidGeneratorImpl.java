/*
 * Returns a new random UUID string from java.util.UUID on each call; the stored dependencies are
 * never read.
 */
package pellevan.shared.common;

import java.util.UUID;

public final class UuidGeneratorImpl implements UuidGenerator, UuidGenerator.Dependencies {
   public final UuidGenerator.Dependencies dependencies;

   public UuidGeneratorImpl(UuidGenerator.Dependencies dependencies) {
      this.dependencies = dependencies;
   }

   @Override
   public final String generate() {
      String uuid = UUID.randomUUID().toString();
      return uuid;
   }
}
