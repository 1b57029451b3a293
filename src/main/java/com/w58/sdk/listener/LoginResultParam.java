/*
 * Holds a login result. It has envelope fields (code, msg, cchid, expired_time and a nested data
 * bean) and flat copies of the user fields. GetDataImpl.parseLoginResult fills only the flat
 * username, logintime, sign, token and extparam fields. The envelope fields, the nested bean and
 * isVerify keep their defaults unless other code calls their setters.
 */
package com.w58.sdk.listener;

public class LoginResultParam {

    /**
     * data : {"username":"...","logintime":0,"token":"...","sign":"...","extparam":""}
     * cchid :
     * expired_time :
     * code : 1
     * msg : 登陆成功！
     */

    private LoginResultParamDataBean data;
    /**
     * Not set by parseLoginResult; stays null unless setCchid is called.
     */
    private String cchid;
    private String expired_time;
    private int code;
    private String msg;

    private String username;
    /**
     * Never set by parseLoginResult, so it reads false unless setVerify is called.
     */
    private boolean isVerify;
    private String sign;
    /**
     * A long, parsed from the string form of data.logintime, so values beyond the int range still
     * fit here.
     */
    private long logintime;
    private String token;
    private String extparam;

    public LoginResultParamDataBean getData() {
        return data;
    }

    public void setData(LoginResultParamDataBean data) {
        this.data = data;
    }

    public String getCchid() {
        return cchid;
    }

    public void setCchid(String cchid) {
        this.cchid = cchid;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtparam() {
        return extparam;
    }

    public void setExtparam(String extparam) {
        this.extparam = extparam;
    }

    /**
     * Mirrors the data object field by field. Its logintime is an int, unlike the outer long, so a
     * value above 2147483647 cannot be stored here.
     */
    public static class LoginResultParamDataBean {
        /**
         * username : ...
         * logintime : 0
         * token : ...
         * sign : ...
         * extparam :
         */

        private String username;
        private int logintime;
        private String token;
        private String sign;
        private String extparam;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getLogintime() {
            return logintime;
        }

        public void setLogintime(int logintime) {
            this.logintime = logintime;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getExtparam() {
            return extparam;
        }

        public void setExtparam(String extparam) {
            this.extparam = extparam;
        }
    }
}
