package com.vallania.sdk.base.network;

/** The ad network's inline install answer: the URL that installs the app in place, if it has one. */
public final class InlineInstallResponse {
    public final String url;

    public InlineInstallResponse(String url) {
        this.url = url;
    }
}
