/*
 * Mutable holder of a real-name check reply: a status code, a message and a time string at the top
 * level, with the person's details in a nested DataBean. Values go in through setters and come out
 * unchanged through getters. Nothing checks or converts them, so the ints read 0 and the strings
 * and data read null until they are set.
 */
package com.w58.sdk.listener;

/**
 * Real-name details handed to the game by OnVerifiedInfoCallback.requestSucc.
 */
public class VerifiedInfoResult {

    private int code;
    private String msg;
    private String time;
    private DataBean data;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The person's details; age is stored apart from birthday and nothing ties the two together,
     * so they can disagree if set separately.
     */
    public static class DataBean {
        private int age;
        private String birthday;
        private String idcard;
        private int sex;
        /**
         * An int flag read through getIs_verified; the getter and setter keep the underscored
         * name.
         */
        private int is_verified;
        private String realname;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getIs_verified() {
            return is_verified;
        }

        public void setIs_verified(int is_verified) {
            this.is_verified = is_verified;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
