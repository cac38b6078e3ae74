// Stand-in for the ironSource ad-quality SDK's Slot (the SDK is not served on Maven Central):
// the project's RequestKey only holds one and compares it with equals/hashCode, which Object gives.
package com.ironsource.adqualitysdk.sdk.core;

public class Slot {
}
