/*
 * Mutable holder of a bid token, a cache flag and a unit id for one ad. bidToken starts as "aa"
 * and isCache as false unless a constructor or setter changes them.
 */
package com.vallania.sdk.base.common;

public class DravivanIds {
    private String bidToken = "aa";
    private boolean isCache = false;
    private String unitId;

    public DravivanIds() {
    }

    /**
     * Leaves bidToken at its default "aa".
     */
    public DravivanIds(boolean isCache, String unitId, String id) {
        this.isCache = isCache;
        this.unitId = unitId;
    }

    public DravivanIds(String bidToken, boolean isCache, String unitId, String id) {
        this.bidToken = bidToken;
        this.isCache = isCache;
        this.unitId = unitId;
    }

    /**
     * 竞价广告标记ID
     * @return String
     */
    public String getBidToken() {
        return bidToken;
    }

    /**
     * 广告的unitId
     * @return String
     */
    public String getUnitId() {
        return unitId;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
