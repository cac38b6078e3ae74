package pellevan.shared.platform

internal fun SettingsProperty(
    dependencies: SettingsProperty.Dependencies,
): SettingsProperty = SettingsPropertyImpl(
    dependencies = dependencies,
)
