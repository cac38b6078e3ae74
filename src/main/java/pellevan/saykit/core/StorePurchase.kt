package pellevan.saykit.core

/** A purchase as a store hands it over, sent to SayKit's server for validation. */
internal sealed class StorePurchase
