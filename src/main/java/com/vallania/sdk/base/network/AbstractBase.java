/*
 * Declares an empty abstract class with no members, usable only as a supertype.
 */
package com.vallania.sdk.base.network;

public abstract class AbstractBase {
}
