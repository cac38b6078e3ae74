/*
 * Two click behaviours for video, Complete or OpenUrl, neither holding any fields.
 */
package com.pellevan.saypromo.internal.model.data

internal sealed class VideoClickData {

    class Complete() : VideoClickData()

    class OpenUrl() : VideoClickData()
}
