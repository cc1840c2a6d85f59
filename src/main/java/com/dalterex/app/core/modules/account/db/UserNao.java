/*
 * Sends account requests through CloudService's static request, json and code helpers, then
 * mirrors the outcome into the local User table and AccountService.user. login and logout set or
 * clear the static CloudService.sessionId. logout updates local state whatever the server answers.
 * delete and updateUserinfo change the database only after the server accepts.
 */
package com.dalterex.app.core.modules.account.db;

import com.dalterex.app.core.fw.msg.UserEBusMsg;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.cloud.service.CloudService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import static com.dalterex.app.core.modules.cloud.service.CloudService.code;
import static com.dalterex.app.core.modules.cloud.service.CloudService.json;
import static com.dalterex.app.core.modules.cloud.service.CloudService.request;


/** The account's network calls to the cloud (login, register, profile); results are the server's codes (0 ok, -1 no reply). */
public class UserNao {

    public final AccountService accountService;
    public final UserDaoPlus userDao;

    public UserNao(AccountService accountService, UserDaoPlus userDao) {
        this.accountService = accountService;
        this.userDao = userDao;
    }

    /** Logs the user on; on success keeps the session, saves the user and posts UserEBusMsg 327681. */
    public int login(User user) {
        JSONObject rsp = request("/api/user/login",
                json("username", user.username, "password", user.password, "wechatCode", user.wechatCode));
        int rc = code(rsp);
        if (rc != 0) {
            return rc;
        }
        JSONObject data = rsp.optJSONObject("data");
        user.userid = data.optLong("userid");
        user.nickname = data.optString("nickname", user.nickname);
        user.avatar = data.optString("avatar", user.avatar);
        user.sessionId = data.optString("sessionId");
        // If the reply omits sessionTimeout, it defaults to 30 * 60 * 1000 = 1,800,000 ms, i.e.
        // thirty minutes.
        user.sessionTimeout = data.optLong("sessionTimeout", 30 * 60 * 1000);
        // Without serverTime in the reply, this falls back to the phone clock, so both login times
        // end up nearly equal.
        user.loginServerTime = data.optLong("serverTime", System.currentTimeMillis());
        // queryLastUser sorts on this field, so after the save this user becomes the last user.
        user.loginPhoneTime = System.currentTimeMillis();
        user.sessionRefreshTime = user.loginPhoneTime;
        user.isManualLogout = false;
        user.isLogon = true;
        // A static field, so the new session is visible to every CloudService caller.
        CloudService.sessionId = user.sessionId;
        User last = userDao.queryLastUser();
        // An unsaved User with the same username as the last stored one takes that row's id. For
        // example, last user "a" with id 5 gives a fresh "a" id 5, so the save uses that row
        // instead of creating a second row for the account.
        if (last != null && user.id == null && user.username != null && user.username.equals(last.username)) {
            user.id = last.id;
        }
        // sessionId, sessionTimeout, sessionRefreshTime and isLogon have no column in UserDao, so
        // they live only on this in-memory object.
        userDao.save(user);
        accountService.user = user;
        EventBus.getDefault().post(new UserEBusMsg<>(327681, user));
        return 0;
    }

    public boolean logout(User user) {
        // The result only reports the server's answer; the lines below clear the session and save
        // the user either way.
        boolean ok = code(request("/api/user/logout", json("username", user.username))) == 0;
        user.isLogon = false;
        user.isManualLogout = true;
        CloudService.sessionId = null;
        userDao.save(user);
        return ok;
    }

    public boolean delete(User user) {
        // On any nonzero code, nothing local changes.
        if (code(request("/api/user/delete", json("username", user.username))) != 0) {
            return false;
        }
        CloudService.sessionId = null;
        userDao.delete(user);
        accountService.user = null;
        return true;
    }

    public boolean updateUserinfo(User user) {
        boolean ok = code(request("/api/user/update", json("username", user.username, "nickname", user.nickname,
                "sex", user.sex, "sign", user.sign, "avatar", user.avatar, "city", user.city, "region", user.region))) == 0;
        // The local row is rewritten only after the server accepts the new profile.
        if (ok) {
            userDao.save(user);
        }
        return ok;
    }

    /** Asks the server to send a verification code to the phone. */
    public boolean getVcode(String phone) {
        return code(request("/api/user/vcode", json("phone", phone))) == 0;
    }

    public boolean checkVcode(String phone, String vcode) {
        return code(request("/api/user/vcode/check", json("phone", phone, "vcode", vcode))) == 0;
    }

    public int registerWachat(String phone, String vcode, String wechatId) {
        return code(request("/api/user/register/wechat", json("phone", phone, "vcode", vcode, "wechatId", wechatId)));
    }

    public int registerPhone(String phone, String password, String vcode) {
        return code(request("/api/user/register", json("phone", phone, "password", password, "vcode", vcode)));
    }

    public int resetPhone(String phone, String password, String vcode) {
        return code(request("/api/user/reset", json("phone", phone, "password", password, "vcode", vcode)));
    }
}
