package pellevan.saypromo.common

internal interface SdkVersion {
    val code: Int
    val name: String
}
