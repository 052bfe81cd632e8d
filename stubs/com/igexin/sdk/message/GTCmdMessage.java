// Stand-in for the push SDK's command result, which no registry here serves.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final String action;
    private final int result;

    public GTCmdMessage(String action, int result) {
        this.action = action;
        this.result = result;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", result=" + result + "}";
    }
}
