/*
 * Holds one account's profile, credentials, login state and session timing in public mutable
 * fields. Other code reads and writes these fields both directly and through the accessors.
 * getShowname picks a display name: the nickname when it is set and differs from the username,
 * otherwise a masked username. isSessionTimeout reports expiry 15 seconds early, measured from
 * sessionRefreshTime, which AccountService moves forward on successful responses. simpleEquals
 * compares only the id, and equals and hashCode are left as the Object defaults.
 */
package com.dalterex.app.core.modules.account.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import java.util.Objects;

import util.StringUtils;

public class User {

    public Long id;
    public long userid;
    public String username;  //登陆名
    public String password;  //登陆密码
    public String wechatCode;
    public String pcode;
    public String tenant;   //租户
    public String roles;  //用户角色
    public String status;  //用户状态
    public String nickname;
    public String avatar;
    public String contact;
    public int sex;
    public String city;
    public String region;
    public String sign;
    /**
     * When true, AccountService.checkAutoLogin skips the automatic login on startup.
     */
    public boolean isManualLogout = false;   //是否手动退出(不自动登录)

    /**
     * Gates the server-time offset, the session refresh and the pre-request re-login in
     * AccountService; the constructors leave it false.
     */
    public boolean isLogon = false;
    public boolean isVIPMemberShip;

    public long getLoginServerTime() {
        return loginServerTime;
    }

    public void setLoginServerTime(long loginServerTime) {
        this.loginServerTime = loginServerTime;
    }

    public long getLoginPhoneTime() {
        return loginPhoneTime;
    }

    public void setLoginPhoneTime(long loginPhoneTime) {
        this.loginPhoneTime = loginPhoneTime;
    }

    /**
     * AccountService.getServerTime adds loginServerTime minus loginPhoneTime to the phone clock,
     * so both must be set from the same login to give a correct offset.
     */
    public long loginServerTime;
    public long loginPhoneTime;

    /**
     * AccountService refreshes the session only when the outgoing Cookie header contains
     * sessionId.
     */
    public String sessionId;
    /**
     * The timing fields are compared with System.currentTimeMillis, so they are in milliseconds.
     */
    public long sessionTimeout;
    public long sessionRefreshTime;


    /**
     * Session fields and isLogon are not parameters here and keep their defaults of null, 0 and
     * false.
     */
    public User(Long id, long userid, String username, String password, String wechatCode, String pcode, String tenant, String roles, String status, String nickname, String avatar, String contact, int sex, String city, String region, String sign, boolean isManualLogout, long loginServerTime, long loginPhoneTime) {
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.password = password;
        this.wechatCode = wechatCode;
        this.pcode = pcode;
        this.tenant = tenant;
        this.roles = roles;
        this.status = status;
        this.nickname = nickname;
        this.avatar = avatar;
        this.contact = contact;
        this.sex = sex;
        this.city = city;
        this.region = region;
        this.sign = sign;
        this.isManualLogout = isManualLogout;
        this.loginServerTime = loginServerTime;
        this.loginPhoneTime = loginPhoneTime;
    }

    public User() {
    }

    /**
     * Needs a non-null username of at least three characters, or substring throws. For example,
     * "13812345678" with an empty nickname gives "138****678". With a username of three to five
     * characters the two halves overlap, so "abcd" gives "abc****bcd".
     */
    public String getShowname() {
        if(StringUtils.isEmpty(nickname) || this.username.equals(nickname)) {
            return username.substring(0,3) + "****" + username.substring(username.length() - 3);
        }else {
            return nickname;
        }
    }

    /**
     * Equal only by id, so two users whose ids are both null count as equal. Because this is not
     * equals, hash-based collections still compare by identity.
     */
    public boolean simpleEquals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        User user = (User) o;
        if (!Objects.equals(id, user.id))
            return false;
        return true;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPcode() {
        return this.pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getRoles() {
        return this.roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContact() {
        return this.contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getWechatCode() {
        return this.wechatCode;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }

    public long getUserid() {
        return this.userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean getIsManualLogout() {
        return this.isManualLogout;
    }

    public void setIsManualLogout(boolean isManualLogout) {
        this.isManualLogout = isManualLogout;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTenant() {
        return this.tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds the path from username alone and does not check that the file exists.
     */
    public String getLocalAvatar() {
        return StorageMgr.APP_IMG_THUMB_PATH + username + ".jpg";
    }

    /**
     * The 15 000 ms margin makes the session count as expired early. For example, with
     * sessionTimeout 1 800 000 and a refresh at T, this returns true once now minus T exceeds 1
     * 785 000. With both fields still 0, it is always true.
     */
    public boolean isSessionTimeout() {
        return System.currentTimeMillis() - sessionRefreshTime > sessionTimeout - 15 * 1000;
    }
}
