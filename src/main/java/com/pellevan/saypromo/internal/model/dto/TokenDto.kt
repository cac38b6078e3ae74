/*
 * Gson-serialized set of device, app and screen fields, each bound to the JSON key in its
 * @SerializedName.
 */
package com.pellevan.saypromo.internal.model.dto

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin name appId maps to the JSON key app_key, and placeId maps to place_Id with a capital
 * I, so these exact strings must be kept.
 */
internal class TokenDto(
    @SerializedName("height") val height: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("version") val version: Int,
    @SerializedName("app_key") val appId: String,
    @SerializedName("bundle") val bundle: String,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("device_os") val deviceOs: String,
    @SerializedName("idfa") val idfa: String,
    @SerializedName("idfv") val idfv: String,
    @SerializedName("locale") val locale: String,
    @SerializedName("os") val os: String,
    @SerializedName("place_Id") val placeId: String,
)
