package pellevan.shared.common

import android.content.Context

interface ManifestParameters {
    interface Dependencies {
        val context: Context
    }

    val appKey: String?
    val sayKitVersion: Int?
    val isSayKitBillingEnabled: Boolean
}

fun ManifestParameters(dependencies: ManifestParameters.Dependencies): ManifestParameters =
    ManifestParametersImpl(dependencies)
