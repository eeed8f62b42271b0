// Stand-in for YSDK's user-relation answer (com.tencent.ysdk.module.user): ret 0 is success, info_type 1 is the user's own info.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int ret;
    public int info_type;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
