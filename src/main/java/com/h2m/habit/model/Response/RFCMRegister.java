package com.h2m.habit.model.Response;

/**
 * Reply to a push token registration.
 */
public class RFCMRegister {
    private RResult result;

    public RResult getResult() {
        return result;
    }
}
