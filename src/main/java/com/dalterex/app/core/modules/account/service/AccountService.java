/*
 * Owns the current user and keeps its session alive. init must run before initDelay, because
 * initDelay uses the DAO and the UserNao that init creates. initDelay then loads the last stored
 * user, registers an HTTP listener for the gateway host and tries an automatic login. For each
 * request to that host, the listener logs in again when the session is about to expire. On each
 * 200 response whose Cookie carries the user's sessionId, it moves sessionRefreshTime forward.
 * getServerTime turns the phone clock into server time using the offset stored at login.
 */
package com.dalterex.app.core.modules.account.service;

import android.content.Context;

import net.HttpRequestListener;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.account.db.UserDaoPlus;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.AbsService;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import transport.NetworkManager;

import config.AppConfig;

public class AccountService extends AbsService {

    public UserDaoPlus userDao;
    /**
     * Built with this service and the same userDao, so the two share one data source.
     */
    public UserNao userNao;
    public User user;

    public AccountService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        userDao = new UserDaoPlus();
        userNao = new UserNao(this, userDao);
    }

    @Override
    public void initDelay() {
        // May be null when nothing is stored; every later use of user checks for null first.
        user = userDao.queryLastUser();
        initHttpRequestCreateListener();
        checkAutoLogin();
    }

    @Override
    public void initInnerDelay() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Logs in only for a user who is not logged on, has not logged out by hand, has a username,
     * and has either a password or a wechat code.
     */
    private void checkAutoLogin() {
        if (user == null)
            return;

        synchronized (user) {
            if (user != null && !user.isLogon && !user.getIsManualLogout() && !StringUtils.isEmpty(user.getUsername())) {
                if (!StringUtils.isEmpty(user.getPassword()) || !StringUtils.isEmpty(user.getWechatCode())) {
                    userNao.login(user);
                }
            }
        }
    }

    private void initHttpRequestCreateListener() {
        List<String> interesrestHostList = new ArrayList<>();
        interesrestHostList.add(AppConfig.APPGW_HOST);
        NetworkManager.addHttpRequestListener(new HttpRequestListener(interesrestHostList) {

            @Override
            public void onRequestCreate(int id, String url, String method) {
                if (user != null && user.isLogon && user.isSessionTimeout()) {
                    // Login and logout requests are let through, so the request the re-login
                    // itself sends does not start yet another login.
                    if (AppConfig.USER_LOGIN.equals(url) || AppConfig.USER_LOGOUT.equals(url)) {
                        return;
                    }
                    // The lock is the listener object. The condition is checked again after taking
                    // it, because another request thread may have changed the user's state while
                    // this one waited.
                    synchronized (this) {

                        if (user != null && user.isLogon && user.isSessionTimeout()) {
                            // 重新登录
                            userNao.login(user);
                        }
                    }
                }
            }

            @Override
            public void onResponseCode(int id, String url, String method, int responseCode, HttpURLConnection connection) {
                // 刷新session过期时间
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (user != null && user.isLogon) {
                        String cookie = connection.getRequestProperty("Cookie");
                        // cookie.contains needs a non-null sessionId here, or it throws.
                        if (cookie != null && cookie.contains(user.sessionId)) {
                            user.sessionRefreshTime = System.currentTimeMillis();
                        }
                    }
                }
            }

            @Override
            public void onResponseBody(int id, String url, String method, String body) {

            }
        });
    }

    public boolean isLogon() {
        return user != null && user.isLogon;
    }

    /**
     * 获取服务器时间
     */
    public long getServerTime() {
        // Falls back to the phone clock when no one is logged on. Otherwise the result is offset
        // by loginServerTime minus loginPhoneTime.
        if (user == null || !user.isLogon)
            return System.currentTimeMillis();

        long nowTime = System.currentTimeMillis();
        return nowTime + user.loginServerTime - user.loginPhoneTime;
    }

    /**
     * EventBus delivers PhoneEventBusMsg here on a background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPhoneMsgReceive(PhoneEventBusMsg msg) {
        int msgId = msg.msgId;
    }

}
