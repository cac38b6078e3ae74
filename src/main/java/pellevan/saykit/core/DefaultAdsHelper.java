/*
 * One shared SdkBase subclass instance, created when the class loads.
 */
package pellevan.saykit.core;

public final class DefaultAdsHelper extends SdkBase {
   public static final DefaultAdsHelper INSTANCE = new DefaultAdsHelper();
}
