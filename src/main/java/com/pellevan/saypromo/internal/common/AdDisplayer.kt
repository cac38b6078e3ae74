/*
 * Contract for presenting an ad from an Activity, identified by a string key.
 */
package com.pellevan.saypromo.internal.common

import android.app.Activity

internal interface AdDisplayer {
    fun show(activity: Activity, key: String)
}
