package pellevan.saykit.core

/** The device's id as SayKit reports it: shared's device id (MD5 of the android id). */
class DeviceIdImpl(val dependencies: AppComponent2) : DeviceId {
    val id: String get() = dependencies.manifestHolder.deviceIdManager.value
}
