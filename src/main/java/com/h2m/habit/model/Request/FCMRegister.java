package com.h2m.habit.model.Request;

/**
 * Body of the push token registration: the app's name on the server, the token and the language.
 */
public class FCMRegister {
    public String app_name;
    public String fcm;
    public String language;
}
