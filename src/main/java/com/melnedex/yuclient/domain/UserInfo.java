/*
 * Mutable holder for a user's name, password, id and token; all are strings and stay null until
 * set.
 */
package com.melnedex.yuclient.domain;

/**
 * @ClassName: UserInfo
 * @Description: TODO(登录用户信息)
 */
public class UserInfo {
    private String userName;
    private String passWord;
    private String userId;
    /**
     * Kept beside the id, although the signed requests in ClientRequest send only userid, time and
     * sign.
     */
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
