// Stand-in for the push SDK's PushManager, which no registry here serves: it keeps the SDK's state
// in memory and talks to PushService and the registered GTIntentService with Intents.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    /** setTag's answer while the push service is not running. */
    public static final int NOT_RUNNING = 1;
    private static final PushManager INSTANCE = new PushManager();

    Class<?> serviceClass;
    Class<?> intentServiceClass;
    boolean running;
    String clientId;
    private boolean pushOn = true;
    int silentBeginHour = -1;
    int silentDuration;
    final Set<String> tags = new HashSet<>();
    final Set<String> aliases = new HashSet<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> service) {
        serviceClass = service;
        context.startService(new Intent(context, service));
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        intentServiceClass = service;
    }

    public void stopService(Context context) {
        running = false;
        if (serviceClass != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        silentBeginHour = beginHour;
        silentDuration = duration;
        return true;
    }

    public int setTag(Context context, Tag[] tagArray, String sn) {
        int code = running ? 0 : NOT_RUNNING;
        if (running) {
            tags.clear();
            for (Tag tag : tagArray) {
                if (tag != null) {
                    tags.add(tag.getName());
                }
            }
        }
        report(context, "setTag", code);
        return code;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return connected();
    }

    public boolean sendMessage(Context context, String taskId, byte[] extraData) {
        return connected() && extraData != null && extraData.length > 0;
    }

    public boolean bindAlias(Context context, String alias) {
        boolean result = connected() && alias != null && !alias.isEmpty();
        if (result) {
            aliases.add(alias);
        }
        report(context, "bindAlias", result ? 0 : 1);
        return result;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        boolean result = aliases.remove(alias);
        report(context, "unBindAlias", result ? 0 : 1);
        return result;
    }

    /**
     * getVersion gives a fixed string in this stub, unlike the SDK, which reports its own version.
     */
    public String getVersion(Context context) {
        return "stub-1.0";
    }

    private boolean connected() {
        return running && clientId != null;
    }

    /** Starts the registered intent service with the extras of the given Intent. */
    void toIntentService(Context context, Intent event) {
        if (intentServiceClass != null) {
            context.startService(new Intent(event).setClass(context, intentServiceClass));
        }
    }

    private void report(Context context, String action, int code) {
        toIntentService(context, new Intent().putExtra(GTIntentService.CMD, action).putExtra(GTIntentService.CODE, code));
    }
}
