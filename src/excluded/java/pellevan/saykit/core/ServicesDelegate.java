/*
 * Exposes only a dispatcher provider, forwarding getDispatchers to the component passed at
 * construction.
 */
package pellevan.saykit.core;

public final class ServicesDelegate implements ReservedInterface, SettingsProvider {

    public final SettingsProvider delegate;

   public ServicesDelegate(final AppComponent component) {
       this.delegate = component;
   }

   @Override
   public final DispatcherProvider getDispatchers() {
       return this.delegate.getDispatchers();
   }
}
