/*
 * Gives the account module a User DAO from the shared DalterexSDK session, plus a query for the
 * most recently logged-in user.
 */
package com.dalterex.app.core.modules.account.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.UserDao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.DalterexSDK;

public class UserDaoPlus extends BaseDao<User> {

    public UserDaoPlus() {
        dao = DalterexSDK.daoSession.getUserDao();
    }

    /** The user who logged in last, or null. */
    public User queryLastUser() {
        // Sorts by loginPhoneTime, newest first, and keeps one row; unique() gives null when the
        // table is empty.
        return dao.queryBuilder().orderDesc(UserDao.Properties.LoginPhoneTime).limit(1).unique();
    }
}
