package com.vallania.sdk.base.common;

import com.vallania.sdk.base.common.campaign.db.CampaignDao;

/** The SDK's one campaign table. */
public final class CampaignDaoHolder {
    public static final CampaignDaoHolder instance = new CampaignDaoHolder();

    private volatile CampaignDao dao;

    public CampaignDao getDao() {
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new CampaignDao(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return dao;
    }
}
