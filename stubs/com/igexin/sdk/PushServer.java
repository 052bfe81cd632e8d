// Stand-in for the push server: it sends a pass-through message or a notification (or the user's tap
// on one) to the device's push service while that service runs, as an Intent.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public final class PushServer {
    private PushServer() {
    }

    public static void transmit(Context context, String appid, byte[] payload) {
        send(context, new Intent()
                .putExtra(GTIntentService.APPID, appid)
                .putExtra(GTIntentService.PAYLOAD, payload));
    }

    public static void notification(Context context, String taskId, String messageId, String title,
                                    String content, boolean clicked) {
        send(context, new Intent()
                .putExtra(GTIntentService.TASK_ID, taskId)
                .putExtra(GTIntentService.MESSAGE_ID, messageId)
                .putExtra(GTIntentService.TITLE, title)
                .putExtra(GTIntentService.CONTENT, content)
                .putExtra(GTIntentService.CLICKED, clicked));
    }

    private static void send(Context context, Intent message) {
        PushManager manager = PushManager.getInstance();
        if (manager.running) {
            context.startService(message.setClass(context, manager.serviceClass));
        }
    }
}
