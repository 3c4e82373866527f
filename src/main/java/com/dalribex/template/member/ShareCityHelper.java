package com.dalribex.template.member;

import android.text.TextUtils;

import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.config.UserSession;

/**
 * Which city the home map shows: the city found for the customer's position when there is one,
 * else the city saved in the session.
 */
public class ShareCityHelper {

    /**
     * Eager and holds no state; every caller shares this one instance.
     */
    private static final ShareCityHelper INSTANCE = new ShareCityHelper();

    public static ShareCityHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A null bean, or one whose city id is null or empty, falls back to the session city.
     */
    public String getCityId(ShareCityBean shareCity) {
        if (shareCity != null && !TextUtils.isEmpty(shareCity.getCityId())) {
            return shareCity.getCityId();
        }
        return UserSession.getCityId();
    }
}
