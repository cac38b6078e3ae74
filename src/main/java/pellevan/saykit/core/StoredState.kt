package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

/** Contents of SayKit's state file (see [ConsentState], [StateFileWriter]). */
class StoredState {
    @SerializedName("consent_was_granted") var consetWasGranted: Boolean? = null
    @SerializedName("idfv") var idfv: String? = null
    @SerializedName("premium") var premium: Boolean? = null
    @SerializedName("smart_user") var smartUser: Boolean? = null
    @SerializedName("overridden_system_language") var overriddenSystemLanguage: String? = null
    @SerializedName("player_id") var playerId: String? = null
    @SerializedName("rate_app_popup_was_showed") var rateAppPopupWasShowed: Boolean? = null
}
