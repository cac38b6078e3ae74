package com.vallania.sdk.flow.components.nativead;

/** A native ad with an advertiser disclaimer was bound without a MediaView to show it in. */
public final class MediaViewMissingException extends Exception {
}
