package pellevan.saykit.core

import okhttp3.OkHttpClient

/** What OfferwallRewardRepository takes from AppComponent2. */
interface RewardsDeps {
    fun getAppKey(): AppKey

    val idfaInfo: IdfaInfo

    val deviceInfo2: DeviceInfo2

    val tracker: Tracker

    val errorReporter: CrashReporter

    val httpClient: OkHttpClient

    val logger: Logger

    val dispatchers: DispatcherProvider

    /** The device id sent with reward requests (the "idfv" field). */
    fun interface DeviceInfo2 {
        fun getIdfv(): String
    }
}
