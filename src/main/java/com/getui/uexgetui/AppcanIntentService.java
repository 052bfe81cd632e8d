/*
 * Receives push SDK events as a GTIntentService and relays some of them to one statically held
 * GetuiCallback. Pass-through messages, client ids, and notification arrivals and clicks are
 * copied into a Bundle under fixed string keys and handed to that callback. Service pid, online
 * state and command results are only logged. The callback slot is shared by every instance of the
 * service, so a listener must be set before an event arrives, or the event is not delivered.
 */
package com.getui.uexgetui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息
 * <br>onReceiveMessageData -> 透传消息<br>
 * onReceiveClientId -> 接收 cid <br>
 * onReceiveOnlineState -> cid 离线上线通知 <br>
 * onReceiveCommandResult -> 各种事件处理回执
 */
public class AppcanIntentService extends GTIntentService {
    private static final String TAG = "AppcanIntentService";
    /**
     * Single shared listener slot; a later setCallBack replaces the earlier listener rather than
     * adding a second one.
     */
    private static GetuiCallback callBack;

    public static void setCallBack(GetuiCallback callback) {
        callBack = callback;
    }

    /**
     * Clears the slot only when the given listener is the one currently held, so a listener that
     * was already replaced cannot unregister the listener that replaced it.
     */
    public static void removeCallBack(GetuiCallback callback) {
        if (callBack == callback) {
            callBack = null;
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * 此方法用于接收服务器端发送的透传数据
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        byte[] payload = msg.getPayload();
        // Appid and the raw payload bytes go under the keys "appid" and "payload", and the
        // receiver reads them back by those exact names.
        Bundle bundle = new Bundle();
        bundle.putString("appid", appid);
        bundle.putByteArray("payload",payload);
        // With no listener set, the bundle is built but never delivered.
        if(callBack != null){
            callBack.callbackMsgResult(bundle);
        }
    }

    /**
     * 接收 cid
     * */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> clientid = " + clientid);
        // The client id is stored under "cid"; the receiver reports it to the page as the
        // initialize result.
        Bundle bundle = new Bundle();
        bundle.putString("cid", clientid);
        if(callBack != null){
            callBack.callbackClientIdResult(bundle);
        }
    }

    /**
     * cid 离线上线通知
     * */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 各种事件处理回执
     * */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
        Log.d(TAG, "onNotificationMessageArrived -> "
                + "appid = " + message.getAppid()
                + "\ntaskid = " + message.getTaskId()
                + "\nmessageid = " + message.getMessageId()
                + "\npkg = " + message.getPkgName()
                + "\ncid = " + message.getClientId()
                + "\ntitle = " + message.getTitle()
                + "\ncontent = " + message.getContent());
        // Only task id, message id, title and content are forwarded; appid, package and client id
        // appear in the log alone.
        Bundle bundle = new Bundle();
        bundle.putString("taskId", message.getTaskId());
        bundle.putString("messageId", message.getMessageId());
        bundle.putString("title", message.getTitle());
        bundle.putString("content", message.getContent());
        if(callBack != null){
            callBack.callbackNotificationMessageArrived(bundle);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        Log.d(TAG, "onNotificationMessageClicked -> "
                + "appid = " + message.getAppid()
                + "\ntaskid = " + message.getTaskId()
                + "\nmessageid = " + message.getMessageId()
                + "\npkg = " + message.getPkgName()
                + "\ncid = " + message.getClientId()
                + "\ntitle = " + message.getTitle()
                + "\ncontent = " + message.getContent());
        // Uses the same four keys as the arrival bundle, so the receiver parses both with
        // identical code.
        Bundle bundle = new Bundle();
        bundle.putString("taskId", message.getTaskId());
        bundle.putString("messageId", message.getMessageId());
        bundle.putString("title", message.getTitle());
        bundle.putString("content", message.getContent());
        if(callBack != null){
            callBack.callbackNotificationMessageClicked(bundle);
        }
    }
}
