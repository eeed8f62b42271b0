// Stand-in for YSDK's user-info store (com.tencent.ysdk.framework): keeps the user's open id, nickname and picture and saves them.
package com.tencent.ysdk.framework;

import android.content.Context;

public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();
    private String openId;
    private String nickName;
    private String pictureUrl;

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void setUserInfo(String openId, String nickName, String pictureUrl) {
        this.openId = openId;
        this.nickName = nickName;
        this.pictureUrl = pictureUrl;
    }

    public void save(Context context) {
        context.getSharedPreferences("ysdk_user_info", Context.MODE_PRIVATE).edit().putString("openId", openId)
                .putString("nickName", nickName).putString("pictureUrl", pictureUrl).commit();
    }
}
