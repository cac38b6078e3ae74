/*
 * Three log levels, declared in the order None, Error, Debug.
 */
package com.vallania.sdk.base.common.mraid;

public enum LogLevel {
    None,
    Error,
    Debug
}
