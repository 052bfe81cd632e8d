// Stand-in for the push SDK's intent service base, which no registry here serves: each Intent that
// the push service or PushManager starts it with becomes a call of the matching callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String PID = "pid";
    static final String ONLINE = "online";
    static final String CID = "cid";
    static final String CMD = "cmd";
    static final String CODE = "code";
    static final String APPID = "appid";
    static final String PAYLOAD = "payload";
    static final String TASK_ID = "taskId";
    static final String MESSAGE_ID = "messageId";
    static final String TITLE = "title";
    static final String CONTENT = "content";
    static final String CLICKED = "clicked";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra(PID)) {
            onReceiveServicePid(this, intent.getIntExtra(PID, 0));
        }
        if (intent.hasExtra(ONLINE)) {
            onReceiveOnlineState(this, intent.getBooleanExtra(ONLINE, false));
        }
        if (intent.hasExtra(CID)) {
            onReceiveClientId(this, intent.getStringExtra(CID));
        }
        if (intent.hasExtra(CMD)) {
            onReceiveCommandResult(this, new GTCmdMessage(intent.getStringExtra(CMD), intent.getIntExtra(CODE, 0)));
        }
        String appid = intent.getStringExtra(APPID);
        if (intent.hasExtra(PAYLOAD)) {
            onReceiveMessageData(this, new GTTransmitMessage(appid, intent.getByteArrayExtra(PAYLOAD)));
        } else if (intent.hasExtra(TASK_ID)) {
            GTNotificationMessage message = new GTNotificationMessage(appid, intent.getStringExtra(TASK_ID),
                    intent.getStringExtra(MESSAGE_ID), getPackageName(), PushManager.getInstance().clientId,
                    intent.getStringExtra(TITLE), intent.getStringExtra(CONTENT));
            if (intent.getBooleanExtra(CLICKED, false)) {
                onNotificationMessageClicked(this, message);
            } else {
                onNotificationMessageArrived(this, message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
