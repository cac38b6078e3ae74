package pellevan.saykit.core

import kotlinx.coroutines.runBlocking

interface AdvertisingId

/** The Google advertising id as SayKit reports it: shared's advertising id, loaded once and then kept. */
class AdvertisingIdImpl(val dependencies: AppComponent2) : AdvertisingId {
    val id: String get() = runBlocking { dependencies.manifestHolder.advertisingIdManager.getOrLoad() }
}
