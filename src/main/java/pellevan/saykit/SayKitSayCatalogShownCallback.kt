package pellevan.saykit

public fun interface SayKitSayCatalogShownCallback {
    public operator fun invoke(placement: String)
}
