package pellevan.saypromo.common

// Version of the ad server protocol the requests speak
internal interface ApiVersion {
    val value: Int
}

internal fun ApiVersion(): ApiVersion = object : ApiVersion {
    override val value: Int = 2
}
