/*
 * Holds mediation settings for each ad kind. getFormatConfig picks the slot config for a format,
 * and findNetworkSettings finds the network entry that matches an ad.
 */
package pellevan.saykit.core

data class AdMediationConfig(
	val mediations: List<Any>,
	var networkSettings: List<NetworkSettings>,
	val interstitial: AdSlotConfig,
	val rewarded: AdSlotConfig,
	val banner: BannerConfig,
	val inPlay: InPlayConfig,
	val isDebug: Boolean,
	val amazonEnabled: Boolean,
	val amazonAppId: String?,
) {
	fun getFormatConfig(format: AdFormat3): AdSlotConfig {
		return when (format) {
			AdFormat3.Interstitial -> interstitial
			AdFormat3.Rewarded -> rewarded
		}
	}

	fun findNetworkSettings(
		data: AdData,
		format: AdFormat3
	): NetworkSettings? {
		return networkSettings.firstOrNull { network ->
			val mediationTag = data.getNetworkName()
			val adapterClass = network.networkName()
			// Matching ignores case and works in both directions, so the tag "Google" matches the
			// name "GoogleAdManager" and the reverse. The first network that also lists the ad's
			// unit id and the format id wins. With no such network the result is null.
			val mediationMatch =
				mediationTag.contains(adapterClass, ignoreCase = true)
						|| adapterClass.contains(mediationTag, ignoreCase = true)

			mediationMatch && network.adUnitIds().contains(data.adUnitId())
					&& network.formats().contains(format.id)
		}
	}
}
