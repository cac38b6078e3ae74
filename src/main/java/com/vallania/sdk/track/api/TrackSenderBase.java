package com.vallania.sdk.track.api;

public abstract class TrackSenderBase {
}
