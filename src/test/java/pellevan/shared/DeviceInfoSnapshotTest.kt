package pellevan.shared

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.os.BatteryManager
import android.view.Surface
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import pellevan.shared.core.SharedDependencies
import pellevan.shared.platform.info.OpenRtbConnectionType
import pellevan.shared.platform.info.ScreenOrientation
import pellevan.shared.platform.info.resolveOpenRtbConnectionType
import pellevan.shared.platform.info.resolveOutputInfo
import pellevan.shared.platform.info.resolveScreenOrientation

@RunWith(RobolectricTestRunner::class)
class DeviceInfoSnapshotTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    fun snapshotOnStartedActivityHoldsTheDevicesFacts() {
        val app = RuntimeEnvironment.getApplication()
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30; threshold = 1L shl 28 }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memory)
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING),
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shared: SharedExternalDependencies = SharedDependencies(app)

        shared.screenInfoProvider.captureWindowParameters(activity)
        shared.gpuInfoProvider.captureWindowParameters(activity)
        ShadowLooper.idleMainLooper()
        val info = runBlocking { shared.deviceInfoCollector.collect() }

        assertEquals(411, info.screen!!.widthDp)
        assertEquals(891, info.screen!!.heightDp)
        assertEquals(3f, info.screen!!.density)
        assertEquals(ScreenOrientation.Portrait, info.screen!!.orientation)
        assertEquals(4L shl 30, info.ram.totalRam)
        assertEquals(1L shl 30, info.ram.freeRam)
        assertEquals(25, info.battery.charge)
        assertEquals("Charging", info.battery.status)
        assertEquals(Runtime.getRuntime().availableProcessors(), info.processor.cores)
        assertEquals("Android", info.device.os)
        assertTrue(info.storage.mainTotal >= 0)

        val json = shared.sharedJsonManager.serializeDeviceInfoToJsonElement(info).asJsonObject
        assertEquals("portrait", json.getAsJsonObject("screen")["orientation"].asString)
        assertEquals(info.deviceType.code, json["deviceType"].asInt)
        assertEquals(info.audio.ringerMode.code, json.getAsJsonObject("audio")["ringerMode"].asInt)
    }

    @Test
    fun connectionOutputAndOrientationRules() {
        assertEquals(OpenRtbConnectionType.Ethernet, resolveOpenRtbConnectionType(true, true, true, 13))
        assertEquals(OpenRtbConnectionType.Cellular4G, resolveOpenRtbConnectionType(true, false, false, 13))
        assertEquals(OpenRtbConnectionType.CellularUnknown, resolveOpenRtbConnectionType(true, false, false, null))
        assertEquals(OpenRtbConnectionType.Unknown, resolveOpenRtbConnectionType(false, false, false, 20))

        val plugged = resolveOutputInfo(listOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_WIRED_HEADPHONES))
        assertTrue(plugged.headphonesPlugged)
        assertFalse(plugged.isSpeakerActive)
        assertEquals("speaker,wired_headphones", plugged.outputs)

        // a device whose natural orientation is landscape
        assertEquals(ScreenOrientation.LandscapeRight, resolveScreenOrientation(Surface.ROTATION_0, 800, 1280))
        assertEquals(ScreenOrientation.Portrait, resolveScreenOrientation(Surface.ROTATION_270, 1280, 800))
        assertEquals(ScreenOrientation.Unknown, resolveScreenOrientation(null, 1, 1))
    }
}
