/*
 * Declares an empty final class with no members that cannot be subclassed.
 */
package com.vallania.sdk.base.network;

public final class EmptyMarker {
}
