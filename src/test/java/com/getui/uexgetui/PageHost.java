/*
 * Builds one EUExGetui over the Robolectric application and a view whose loadUrl only records the
 * URL, so every answer lands in page in order. call invokes a public String[] method by reflection
 * and then drains started services, so answers that come back through the SDK's services are
 * already on the page when it returns. last and lastJson read the newest entry and need at least
 * one.
 */
package com.getui.uexgetui;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the page engine and Android around the plug-in, for the tests and the example: it hands
 * EUExGetui a view that keeps every javascript: URL the page receives, calls the plug-in's methods
 * by name as page script does, and runs each service that the code started.
 */
class PageHost {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> page = new ArrayList<>();
    final EUExGetui plugin = new EUExGetui(app, new EBrowserView(app) {
        @Override
        public void loadUrl(String url) {
            page.add(url);
        }
    });

    void call(String method, String... args) throws Exception {
        // The cast passes args as the one String[] parameter instead of spreading it. An unknown
        // name throws NoSuchMethodException, and the plug-in's own exceptions arrive wrapped in
        // InvocationTargetException.
        EUExGetui.class.getMethod(method, String[].class).invoke(plugin, (Object) args);
        runServices();
    }

    /** Android's part: each started service is created and handed its Intent, until none is left. */
    @SuppressWarnings("unchecked")
    void runServices() throws ClassNotFoundException {
        ShadowApplication android = shadowOf(app);
        // A service started while the loop runs is queued too, so a chain such as push service,
        // then intent service, runs to the end in one pass.
        for (Intent intent; (intent = android.getNextStartedService()) != null; ) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            // Each Intent gets a new service instance, so nothing kept in a service's fields
            // outlasts one command.
            Robolectric.buildService((Class<? extends Service>) service, intent).create().startCommand(0, 1);
        }
    }

    String last() {
        return page.get(page.size() - 1);
    }

    /** The JSON that the last callback, which must be the named one, passed to the page. */
    JSONObject lastJson(String callback) throws Exception {
        String url = last();
        String prefix = "javascript:" + callback + "(0,1,";
        if (!url.startsWith(prefix)) {
            throw new AssertionError(url);
        }
        // For javascript:cb(0,1,"{\"a\":1}"); the prefix and the trailing ");" are cut. nextValue
        // then unquotes the rest to {"a":1}, which is parsed as the object.
        String argument = url.substring(prefix.length(), url.length() - 2);
        return new JSONObject((String) new JSONTokener(argument).nextValue());
    }
}
