// Stand-in for YSDK's user-relation listener (com.tencent.ysdk.module.user).
package com.tencent.ysdk.module.user;

public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet userRelationRet);
}
