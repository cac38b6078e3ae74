package com.vallania.sdk.track;

public final class TrackCache {
}
