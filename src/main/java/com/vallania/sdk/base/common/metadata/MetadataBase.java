/*
 * Declares an abstract class with no fields or methods.
 */
package com.vallania.sdk.base.common.metadata;

public abstract class MetadataBase {
}
