package pellevan.saypromo

import pellevan.saypromo.ad.AdController
import pellevan.saypromo.common.SdkVersion
import pellevan.saypromo.common.TokenLoader
import pellevan.shared.common.IdGenerator

internal interface SayPromoDependencies {
    val idGenerator: IdGenerator
    val sdkVersion: SdkVersion
    val tokenLoader: TokenLoader

    fun createAdControllerDependencies(): AdController.Dependencies
}
