/*
 * Factory that passes the given dependencies to StorageInfoCollector and returns it as a
 * StorageInfoProvider.
 */
@file:JvmName("StorageInfoProviderKt")

package pellevan.shared.platform.info

internal fun StorageInfoProvider(
    dependencies: StorageInfoProvider.Dependencies
): StorageInfoProvider {
    return StorageInfoCollector(dependencies)
}
