/*
 * Abstract base type with no members, so subclasses inherit only the type.
 */
package com.ogury.ad.internal;

public abstract class AdComponentBase {
}
