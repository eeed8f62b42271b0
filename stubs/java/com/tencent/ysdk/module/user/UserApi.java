// Stand-in for YSDK's user module (com.tencent.ysdk.module.user): answers a query for the user's info with the signed-in person.
package com.tencent.ysdk.module.user;

public class UserApi {
    private static final UserApi instance = new UserApi();
    private PersonInfo person;

    public static UserApi getInstance() {
        return instance;
    }

    public void setLoginPerson(PersonInfo person) {
        this.person = person;
    }

    public void queryUserInfo(UserRelationListener listener) {
        UserRelationRet ret = new UserRelationRet();
        ret.info_type = 1;
        if (person == null) {
            ret.ret = -1;
        } else {
            ret.persons.add(person);
        }
        listener.OnRelationNotify(ret);
    }
}
