package com.vallania.sdk.flow.model;

/** The options of an ApiProvider call. */
public final class ApiCallOptions {
}
