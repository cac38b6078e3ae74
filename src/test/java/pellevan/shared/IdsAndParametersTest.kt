package pellevan.shared

import android.os.Bundle
import android.provider.Settings
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.shared.core.SharedDependencies
import pellevan.shared.platform.AdvertisingIdInfo
import pellevan.shared.platform.AppSetId

@RunWith(RobolectricTestRunner::class)
class IdsAndParametersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appInfoAndManifestParametersComeFromThePackage() {
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        appInfo.metaData = Bundle().apply {
            putString("pellevan.saykit.appKey", "  key42 ")
            putInt("pellevan.saykit.version", 0)
            putBoolean("pellevan.saykit.billing_enabled", true)
        }
        val shared: SharedExternalDependencies = SharedDependencies(app)

        assertEquals("com.weltevex.game", shared.appInfo.packageName)
        assertEquals("1.4.36", shared.appInfo.version.name)
        assertEquals(173, shared.appInfo.version.code)
        assertEquals("key42", shared.manifestParameters.appKey)
        assertNull(shared.manifestParameters.sayKitVersion)
        assertTrue(shared.manifestParameters.isSayKitBillingEnabled)
        assertTrue(shared.permissionManager.hasPermission("android.permission.INTERNET").not())
    }

    @Test
    fun deviceIdIsTheMd5OfAndroidIdUntilOverridden() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val manager = (SharedDependencies(app) as SharedExternalDependencies).deviceIdManager

        assertEquals("a1b2c3d4e5f60718".encodeUtf8().md5().hex(), manager.value)
        manager.setValue("custom")
        assertEquals("custom", manager.value)
    }

    @Test
    fun advertisingAndAppSetIdsFallBackWithoutPlayServices() = runBlocking {
        val shared: SharedExternalDependencies = SharedDependencies(app)

        assertEquals(AdvertisingIdInfo.ZERO_ADVERTISING_ID, shared.advertisingIdManager.getOrLoad())
        assertFalse(shared.advertisingIdManager.isLimitAdTrackingEnabled)
        assertEquals(null, shared.advertisingIdManager.getGoogleAdvertisingInfo())
        assertTrue(shared.appSetIdProvider.getValue(300.milliseconds) is AppSetId.Error)
    }
}
