/*
 * A contract for converting text to and from Base64 strings.
 */
package com.pellevan.saypromo.internal.manager

internal interface Base64Manager {

    fun decode(base64: String): String
    fun encode(text: String): String
}
