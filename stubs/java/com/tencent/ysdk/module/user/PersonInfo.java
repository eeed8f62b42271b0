// Stand-in for YSDK's user record (com.tencent.ysdk.module.user).
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String openId;
    public String nickName;
    public String pictureMiddle;
}
