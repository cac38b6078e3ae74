package com.vallania.sdk.base.common.util;

import com.vallania.sdk.base.network.AdResponse;

import java.util.Comparator;

/** Newest ad first. */
public final class AdResponseComparator implements Comparator<AdResponse> {
    @Override
    public int compare(AdResponse a, AdResponse b) {
        return Long.compare(b.getCreateTime(), a.getCreateTime());
    }
}
