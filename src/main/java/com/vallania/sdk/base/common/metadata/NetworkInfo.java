package com.vallania.sdk.base.common.metadata;

/** The device's network and orientation, as InitDataTask read them. */
public final class NetworkInfo {
    public volatile String carrier = "";
    public volatile String connectCountry = "";
    /** NetworkMetadata's connection type code, as text. */
    public volatile String connectType = "0";
    public volatile Integer orientation = 0;
}
