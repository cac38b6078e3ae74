/*
 * Supplies the factory that builds the ScreenInfoCollector implementation. It also maps a display
 * rotation and the current pixel dimensions to a ScreenOrientation. The mapping first decides
 * whether landscape is the natural orientation, then looks up the rotation in one of two tables.
 */
@file:JvmName("ScreenInfoProviderKt")

package pellevan.shared.platform.info

import android.view.Surface

internal fun ScreenInfoProvider(
    dependencies: ScreenInfoProvider.Dependencies
): ScreenInfoProvider {
    return ScreenInfoCollector(dependencies)
}

internal fun resolveScreenOrientation(
    rotation: Int?,
    height: Int,
    width: Int
): ScreenOrientation {
    // A null rotation yields Unknown without looking at the dimensions.
    if (rotation == null) {
        return ScreenOrientation.Unknown
    }

    // Landscape is the natural orientation when the screen is wider than tall at 0°/180°,
    // or taller than wide at any other rotation
    val landscapeIsNatural = when (rotation) {
        Surface.ROTATION_0,
        Surface.ROTATION_180 -> width > height
        else -> height > width
    }

    // Equal width and height count as not natural-landscape. Example: ROTATION_90 with height 1080
    // and width 1920 takes the second table and gives LandscapeRight. With height 1920 and width
    // 1080 it takes the first table and gives PortraitUpsideDown.
    return if (landscapeIsNatural) {
        when (rotation) {
            Surface.ROTATION_0 -> ScreenOrientation.LandscapeRight
            Surface.ROTATION_90 -> ScreenOrientation.PortraitUpsideDown
            Surface.ROTATION_180 -> ScreenOrientation.LandscapeLeft
            Surface.ROTATION_270 -> ScreenOrientation.Portrait
            else -> ScreenOrientation.Unknown
        }
    } else {
        when (rotation) {
            Surface.ROTATION_0 -> ScreenOrientation.Portrait
            Surface.ROTATION_90 -> ScreenOrientation.LandscapeRight
            Surface.ROTATION_180 -> ScreenOrientation.PortraitUpsideDown
            Surface.ROTATION_270 -> ScreenOrientation.LandscapeLeft
            else -> ScreenOrientation.Unknown
        }
    }
}
