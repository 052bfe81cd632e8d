// Stand-in for the push SDK's pass-through message, which no registry here serves.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String appid;
    private final byte[] payload;

    public GTTransmitMessage(String appid, byte[] payload) {
        this.appid = appid;
        this.payload = payload;
    }

    public String getAppid() {
        return appid;
    }

    public byte[] getPayload() {
        return payload;
    }
}
