/*
 * Holds the app info reply as Gson fills it by reflection. The private fields have no setters, so
 * their names must match the reply's JSON keys, such as latest_version. A key missing from the
 * reply leaves a string null and an int flag 0.
 */
package com.h2m.habit.model.Response;

/**
 * Reply to the app info request: ad switch, offered update and server notice in param.
 */
public class RAppInfo {
    private RResult result;
    /**
     * param stays null when the reply has no param object, so check it before calling its getters.
     */
    private Param param;

    public RResult getResult() {
        return result;
    }

    public Param getParam() {
        return param;
    }

    public static class Param {
        private int ad_enable;
        private String latest_version;
        private String update_msg;
        private String update_url;
        private int notice_enable;
        private String notice_msg;

        public int getAd_enable() {
            return ad_enable;
        }

        public String getLatest_version() {
            return latest_version;
        }

        public String getUpdate_msg() {
            return update_msg;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public int getNotice_enable() {
            return notice_enable;
        }

        public String getNotice_msg() {
            return notice_msg;
        }
    }
}
