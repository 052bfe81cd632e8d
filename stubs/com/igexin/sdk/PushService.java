// Stand-in for the push SDK's push service, which no registry here serves. Started by
// PushManager.initialize, it reports its pid, online state and client id to the registered intent
// service, and forwards what the push server (PushServer) sends while push is turned on.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import java.util.UUID;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushManager manager = PushManager.getInstance();
        manager.running = true;
        if (intent.hasExtra(GTIntentService.PAYLOAD) || intent.hasExtra(GTIntentService.TASK_ID)) {
            if (manager.isPushTurnedOn(this)) {
                manager.toIntentService(this, intent);
            }
        } else {
            if (manager.clientId == null) {
                manager.clientId = UUID.randomUUID().toString().replace("-", "");
            }
            manager.toIntentService(this, new Intent()
                    .putExtra(GTIntentService.PID, Process.myPid())
                    .putExtra(GTIntentService.ONLINE, true)
                    .putExtra(GTIntentService.CID, manager.clientId));
        }
        return START_STICKY;
    }
}
