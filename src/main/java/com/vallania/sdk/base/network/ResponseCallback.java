package com.vallania.sdk.base.network;

/** Gets an ad request's parsed answer (ParsedData) or its error. */
public interface ResponseCallback extends DravivanRequest.Listener {
}
