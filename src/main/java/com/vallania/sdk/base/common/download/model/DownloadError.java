package com.vallania.sdk.base.common.download.model;

/** Why a download failed. */
public final class DownloadError {
    public final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
