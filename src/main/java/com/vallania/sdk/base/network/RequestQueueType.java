package com.vallania.sdk.base.network;

public enum RequestQueueType {
    CAMPAGIN
}
