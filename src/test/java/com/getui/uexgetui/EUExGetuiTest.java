/*
 * Drives the plug-in through PageHost the way page script would: it calls the plug-in's methods by
 * name with string arguments, then reads the javascript: URLs the plug-in loaded into the page.
 * Every call also runs each service it started. The stubbed push service, the registered intent
 * service and their callbacks therefore finish before the asserts. Tests that need a running
 * service with a client id call start() first. Callbacks that pass a number or a string are
 * compared as whole URLs. Callbacks that pass JSON are read back with lastJson.
 */
package com.getui.uexgetui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EUExGetuiTest {
    /**
     * A new host per test gives each test an empty page list, so host.page.size() counts only this
     * test's answers.
     */
    private PageHost host;

    @Before
    public void setUp() throws Exception {
        host = new PageHost();
        // The SDK keeps its state across tests, as it does across pages: start each test stopped, push on.
        host.call("destroy");
        host.call("changePushStatus", "0");
    }

    /**
     * initialize hands AppcanPushService to the SDK, and the host then runs it. The stub service
     * marks itself running, assigns a client id and reports to the intent service, which is what
     * bindAlias, sendMessage and the feedback calls need before they can succeed.
     */
    private void start() throws Exception {
        host.call("initialize");
    }

    @Test
    public void versionAnswersTheSdkVersion() throws Exception {
        host.call("version");
        // The string is quoted by jsCallback with data type 0. With the stub this becomes
        // javascript:uexGetui.onGetVersion(0,0,"stub-1.0");.
        assertEquals("javascript:uexGetui.onGetVersion(0,0,\""
                + PushManager.getInstance().getVersion(host.app) + "\");", host.last());
    }

    @Test
    public void initializeStartsPushAndReportsTheClientId() throws Exception {
        start();
        // lastJson accepts only data type 1 and unquotes the string argument before parsing it, so
        // the plug-in must pass its JSON as a quoted string.
        JSONObject json = host.lastJson("uexGetui.onInitializePusher");
        assertEquals(0, json.getInt("result"));
        // The client id exists only after the stub push service has run once, so this also proves
        // that start() ran the started services.
        assertNotNull(PushManager.getInstance().getClientid(host.app));
        assertEquals(PushManager.getInstance().getClientid(host.app), json.getString("clientId"));
        assertEquals("", json.getString("error"));
    }

    @Test
    public void destroyStopsThePushService() throws Exception {
        start();
        // getNextStoppedService removes one entry per call, so looping to null leaves the read
        // below with only the stop made by this test's destroy.
        while (shadowOf(host.app).getNextStoppedService() != null) {
            // drop the stop that setUp made
        }
        host.call("destroy");
        assertEquals(AppcanPushService.class.getName(),
                shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        // After destroy the stub's running flag is false, so sendMessage fails and the plug-in
        // answers 1 even though the client id is still set.
        host.call("sendMessage", "{\"taskId\":\"t\",\"data\":\"hi\"}");
        assertEquals("javascript:uexGetui.onSendMessage(0,2,1);", host.last());
    }

    @Test
    public void setTagsAnswersTheSdkCode() throws Exception {
        // Before start the stub's setTag answers NOT_RUNNING; after start it answers 0. The
        // plug-in passes the SDK's code through unchanged.
        host.call("setTags", "tag1,tag2,", "task");
        assertEquals("javascript:uexGetui.onSetTags(0,2," + PushManager.NOT_RUNNING + ");", host.last());
        start();
        host.call("setTags", "tag1,tag2,", "task");
        assertEquals("javascript:uexGetui.onSetTags(0,2,0);", host.last());
    }

    @Test
    public void setSilentTimeAnswersWhetherTheHoursHold() throws Exception {
        // Hours 22 and 8 fall within the stub's 0..23 range and give 0. A begin hour of 24 gives
        // 1. A missing duration gives no answer at all, and the page size of 2 also shows that
        // setUp's calls put nothing on the page.
        host.call("setSilentTime", "{\"beginHour\":22,\"duration\":8}");
        assertEquals("javascript:uexGetui.onSetSilentTime(0,2,0);", host.last());
        host.call("setSilentTime", "{\"beginHour\":24,\"duration\":8}");
        assertEquals("javascript:uexGetui.onSetSilentTime(0,2,1);", host.last());
        host.call("setSilentTime", "{\"beginHour\":22}");
        assertEquals(2, host.page.size());
    }

    @Test
    public void pushStatusFollowsChangePushStatus() throws Exception {
        // Push is on after setUp, and the plug-in answers 0 for on and 1 once changePushStatus "1"
        // has turned it off.
        host.call("getPushStatus");
        assertEquals("javascript:uexGetui.onGetPushStatus(0,2,0);", host.last());
        host.call("changePushStatus", "1");
        host.call("getPushStatus");
        assertEquals("javascript:uexGetui.onGetPushStatus(0,2,1);", host.last());
    }

    @Test
    public void sendFeedbackMessageNeedsAllKeysAndAClientId() throws Exception {
        // Before start there is no connection, so the answer is 1. Without actionId the call gives
        // no answer, so the page size stays the same.
        String feedback = "{\"taskId\":\"t\",\"messageId\":\"m\",\"actionId\":90001}";
        host.call("sendFeedbackMessage", feedback);
        assertEquals("javascript:uexGetui.onSendFeedbackMessage(0,2,1);", host.last());
        start();
        host.call("sendFeedbackMessage", feedback);
        assertEquals("javascript:uexGetui.onSendFeedbackMessage(0,2,0);", host.last());
        int before = host.page.size();
        host.call("sendFeedbackMessage", "{\"taskId\":\"t\",\"messageId\":\"m\"}");
        assertEquals(before, host.page.size());
    }

    @Test
    public void sendMessageAnswersSuccess() throws Exception {
        start();
        host.call("sendMessage", "{\"taskId\":\"t\",\"data\":\"hi\"}");
        assertEquals("javascript:uexGetui.onSendMessage(0,2,0);", host.last());
    }

    @Test
    public void clientIdAnswersTheAssignedId() throws Exception {
        start();
        host.call("clientId");
        assertEquals("javascript:uexGetui.onGetClientId(0,0,\""
                + PushManager.getInstance().getClientid(host.app) + "\");", host.last());
    }

    @Test
    public void aliasBindsAndUnbinds() throws Exception {
        // Binding fails before start. unbindAlias answers only in its three-argument form, and it
        // gives 0 because "me" was bound just before.
        host.call("bindAlias", "me");
        assertEquals("javascript:uexGetui.onBindAlias(0,2,1);", host.last());
        start();
        host.call("bindAlias", "me");
        assertEquals("javascript:uexGetui.onBindAlias(0,2,0);", host.last());
        int before = host.page.size();
        host.call("unbindAlias", "me");
        assertEquals(before, host.page.size());
        host.call("unbindAlias", "me", "true");
        assertEquals("javascript:uexGetui.onUnbindAlias(0,2,0);", host.last());
    }

    @Test
    public void pushedMessagesReachThePageOnlyWhilePushIsOn() throws Exception {
        start();
        // Status "1" turns push off, so the stub push service drops the transmitted payload and
        // nothing reaches the page until status "0" turns push back on.
        host.call("changePushStatus", "1");
        int before = host.page.size();
        // transmit starts the push service only while it runs. runServices then runs it and, in
        // the same loop, the intent service it starts.
        PushServer.transmit(host.app, "app", "hidden".getBytes());
        host.runServices();
        assertEquals(before, host.page.size());
        host.call("changePushStatus", "0");
        PushServer.transmit(host.app, "app", "hello".getBytes());
        host.runServices();
        JSONObject json = host.lastJson("uexGetui.onReceiveMessage");
        assertEquals(0, json.getInt("result"));
        assertEquals("app", json.getString("appId"));
        assertEquals("hello", json.getString("data"));
    }

    @Test
    public void notificationsArriveAndAreClicked() throws Exception {
        start();
        // The last argument is the user's tap: false gives onNotificationArrived and true gives
        // onNotificationClicked, and both must carry the same JSON.
        PushServer.notification(host.app, "t", "m", "Title", "Body", false);
        host.runServices();
        JSONObject arrived = host.lastJson("uexGetui.onNotificationArrived");
        PushServer.notification(host.app, "t", "m", "Title", "Body", true);
        host.runServices();
        JSONObject clicked = host.lastJson("uexGetui.onNotificationClicked");
        for (JSONObject json : new JSONObject[] {arrived, clicked}) {
            // The whole-string comparison relies on org.json keeping keys in insertion order, as
            // Android's JSONObject does.
            assertEquals("{\"result\":0,\"taskId\":\"t\",\"messageId\":\"m\",\"title\":\"Title\","
                    + "\"content\":\"Body\",\"error\":\"\"}", json.toString());
        }
    }

    @Test
    public void serviceEventsAreLogged() throws Exception {
        start();
        host.call("bindAlias", "log");
        host.call("unbindAlias", "log", "true");
        StringBuilder lines = new StringBuilder();
        // The stub reports the pid and online state when the push service starts, and each bind or
        // unbind result as a GTCmdMessage, whose toString gives the "action=…, result=…" text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppcanIntentService")) {
            lines.append(item.msg).append('\n');
        }
        String log = lines.toString();
        assertTrue(log, log.contains("onReceiveServicePid -> " + android.os.Process.myPid()));
        assertTrue(log, log.contains("onReceiveOnlineState -> online"));
        assertTrue(log, log.contains("action=bindAlias, result=0"));
        assertTrue(log, log.contains("action=unBindAlias, result=0"));
    }
}
