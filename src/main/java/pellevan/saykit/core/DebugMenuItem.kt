package pellevan.saykit.core

import pellevan.saykit.R

/**
 * The screens of the debug menu ([pellevan.saykit.feature.debug.DebugMenuActivity.showScreen]). [id] is the id of
 * the menu row that opens it; [title] the row's text, null for the screens the menu does not list (no state of
 * their own: they show "not implemented").
 */
enum class DebugMenuItem(val id: String, val title: Int?) {
    SETTINGS("config_localizations", R.string.sk_debug_config_localizations),
    DEBUG_ACTIONS("actions", R.string.sk_debug_screen_actions),
    VALUE_HOLDER("storage_prefs", null),
    FB_EVENTS("fb_events", null),
    SY("sy", null),
    SAY("say", R.string.sk_debug_screen_saypay_transactions),
    KINESIS("kinesis", null),
    TRAFFIC_JUNKIE("traffic_junkie", null),
    ELSE("else", null),
    FPS_COUNTER("fps_logs", R.string.sk_debug_screen_fps_logs),
    PROM_SWRVE("prom_swrve", null),
    AMPLITUDE("ads", R.string.sk_debug_screen_ads),
    MOVEN("moven", null),
    FLURRY("flurry", null),
    FLASH("general_info", R.string.sk_debug_screen_general_info),
    MPARTICLE("mparticle", null),
    COOKIES("cookies", R.string.sk_debug_screen_cookies),
    NUNIT4("nunit4", null),
    LOCATOR("storage", R.string.sk_debug_screen_storage),
    APP_BOX("app_box", null),
    BRANCH("branch", null),
    AF("af", null),
    ;

    val backStackName: String get() = "debug_$id"

    companion object {
        val all: List<DebugMenuItem> get() = entries
    }
}
