/*
 * Holds file-private constant values for the advertising id and the limit-tracking flag.
 */
package com.pellevan.saypromo.internal.manager.impl

private const val ADVERTISING_ID = "00000000-0000-0000-0000-000000000000"
private const val LIMIT_TRACKING_ENABLED = false
