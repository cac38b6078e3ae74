package pellevan.saykit.core

/** A store connection and the components it runs on. */
interface BillingSession {
    val components: AppComponent2
}
