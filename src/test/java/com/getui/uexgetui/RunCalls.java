/*
 * Replays a calls file through one PageHost, so every line sees the state left by earlier lines.
 * Each non-blank line is trimmed, echoed after "> " and run. Then only the page URLs and plug-in
 * log entries added since the previous line are printed, tracked by the shown and logged counters.
 * A failing line is reported with its 1-based number, and the run goes on with the next line.
 */
package com.getui.uexgetui;

import com.igexin.sdk.PushServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: does the host's part for the calls file named by -Dcalls, one page-script call, push
 * server message or user tap a line, and prints what reaches the page and what the plug-in logs.
 * mvn -B test -Dtest=RunCalls -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {
    @Test
    public void run() throws Exception {
        String path = System.getProperty("calls");
        List<String> lines = null;
        try {
            lines = Files.readAllLines(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            // A missing -Dcalls makes Paths.get throw NullPointerException, which lands here.
            // Assert.fail throws, so lines is never null below.
            Assert.fail("cannot read the calls file given by -Dcalls=" + path + ": " + e);
        }
        PageHost host = new PageHost();
        int shown = 0;
        int logged = 0;
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(host, line);
            } catch (Exception e) {
                // The reflective call wraps the plug-in's exception, so it is unwrapped to show
                // what the plug-in threw.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("  line " + (n + 1) + " failed: " + cause);
            }
            for (; shown < host.page.size(); shown++) {
                System.out.println("  page: " + host.page.get(shown));
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logged < logs.size(); logged++) {
                ShadowLog.LogItem item = logs.get(logged);
                // Only the plug-in's and the intent service's tags are shown. Newlines are joined
                // with ", " so that each entry prints on one line.
                if (item.tag.startsWith("EUExGetui") || item.tag.equals("AppcanIntentService")) {
                    System.out.println("  log: " + item.tag.trim() + ": " + item.msg.replace("\n", ", "));
                }
            }
        }
    }

    private static void run(PageHost host, String line) throws Exception {
        // A line is a word and the rest. For example, setTags ["a,b","task"] calls setTags with
        // two arguments, and server {"appid":"app","payload":"hi"} sends a pass-through message. A
        // call without arguments needs "[]", since an empty rest fails as JSON.
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        if (parts[0].equals("server") || parts[0].equals("tap")) {
            JSONObject message = new JSONObject(rest);
            if (message.has("payload")) {
                // A line without appid still transmits, with an empty app id from optString.
                PushServer.transmit(host.app, message.optString("appid"), message.getString("payload").getBytes());
            } else {
                // A notification needs all four keys. tap sends it as clicked and server as merely
                // arrived.
                PushServer.notification(host.app, message.getString("taskId"), message.getString("messageId"),
                        message.getString("title"), message.getString("content"), parts[0].equals("tap"));
            }
            host.runServices();
        } else {
            JSONArray array = new JSONArray(rest);
            String[] args = new String[array.length()];
            for (int i = 0; i < args.length; i++) {
                args[i] = array.getString(i);
            }
            host.call(parts[0], args);
        }
    }
}
