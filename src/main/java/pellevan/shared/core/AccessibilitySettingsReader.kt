/*
 * Combines Settings.Secure accessibility values and the night-mode configuration into one Long bit
 * mask. readFlags walks three tables in turn: service class names matched inside the
 * enabled-services string, integer settings that set their bit when equal to 1, and multi-value
 * settings whose value picks a bit by index. Reads that fail or find nothing yield an empty string
 * or -1, so they add no bits.
 */
package pellevan.shared.core

import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings

internal object AccessibilitySettingsReader {

    // Packs enabled accessibility services, night mode and accessibility settings into one bit mask
    fun readFlags(context: Context): Long {
        val resolver = context.contentResolver
        var flags = 0L

        // A missing setting and a thrown exception both become an empty string, which matches no
        // class name.
        val enabledServices = runCatching {
            Settings.Secure.getString(resolver, "enabled_accessibility_services").orEmpty()
        }.getOrDefault("")
        for ((bit, className) in services) {
            // contains is a substring match, so the class name sets its bit wherever it appears in
            // the enabled list, under any package.
            if (enabledServices.contains(className)) {
                flags = flags or bit
            }
        }

        if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Night mode uses 1024 (bit 10), a value none of the tables assign.
            flags = flags or 0x400L
        }

        for ((bit, key) in settingFlags) {
            // Only an exact 1 counts; 0, other values and the -1 default leave the bit clear.
            if (readSecureInt(resolver, key) == 1) {
                flags = flags or bit
            }
        }

        for ((key, bits) in multiValueSettings) {
            val index = readSecureInt(resolver, key)
            // The setting value is used as a list index; for example accessibility_button_mode 1
            // sets bit(35), while 2 or the -1 default adds nothing.
            if (index in bits.indices) {
                flags = flags or bits[index]
            }
        }

        return flags
    }

    /**
     * Returns -1 both when the key is absent and when the read throws, so callers cannot tell the
     * two apart.
     */
    fun readSecureInt(resolver: ContentResolver, key: String): Int =
        runCatching { Settings.Secure.getInt(resolver, key, -1) }.getOrDefault(-1)

    /**
     * Service bits are 1, 2, 7, 8 and 9; each is a distinct power of two, so ORing keeps every
     * source separable.
     */
    val services = listOf(
        2L to "SoundAmplifierService",
        4L to "SwitchAccessService",
        128L to "SpeechToTextAccessibilityService",
        256L to "AccessibilityMenuService",
        512L to "SelectToSpeakService",
    )

    /**
     * These occupy bits 3 to 6 and 11 to 29, leaving bits 30 to 39 for multiValueSettings.
     */
    val settingFlags = listOf(
        8L to "accessibility_enabled",
        16L to "touch_exploration_enabled",
        32L to "accessibility_display_inversion_enabled",
        64L to "skip_first_use_hints",
        2048L to "lock_screen_allow_remote_input",
        4096L to "enabled_accessibility_audio_description_by_default",
        8192L to "accessibility_shortcut_on_lock_screen",
        16384L to "wear_talkback_enabled",
        32768L to "hush_gesture_used",
        65536L to "high_text_contrast_enabled",
        131072L to "accessibility_display_magnification_enabled",
        262144L to "accessibility_display_magnification_navbar_enabled",
        524288L to "accessibility_captioning_enabled",
        1048576L to "accessibility_display_daltonizer_enabled",
        2097152L to "accessibility_autoclick_enabled",
        4194304L to "accessibility_large_pointer_icon",
        8388608L to "reduce_bright_colors_activated",
        16777216L to "reduce_bright_colors_persist_across_reboots",
        33554432L to "tty_mode_enabled",
        67108864L to "rtt_calling_mode",
        134217728L to "accessibility_floating_menu_fade_enabled",
        268435456L to "accessibility_show_window_magnification_prompt",
        536870912L to "accessibility_floating_menu_migration_tooltip_prompt",
    )

    // Each setting value (used as index) maps to its own bit
    val multiValueSettings: List<Pair<String, List<Long>>> = listOf(
        "accessibility_magnification_mode" to listOf(
            bit(30), bit(31), bit(32), bit(33),
        ),
        "accessibility_button_mode" to listOf(
            bit(34), bit(35),
        ),
        "accessibility_floating_menu_size" to listOf(
            bit(36), bit(37),
        ),
        "accessibility_floating_menu_icon_type" to listOf(
            bit(38), bit(39),
        ),
    )

    /**
     * Shifting 1L keeps bits 32 to 39 valid; an Int shift masks the count, so 1 shl 32 would give
     * 1.
     */
    private fun bit(index: Int): Long = 1L shl index
}
