// Stand-in for the page engine's browser view, which no registry here serves: the WebView that
// shows the page whose script calls the plug-in.
package org.zywx.wbpalmstar.engine;

import android.content.Context;
import android.webkit.WebView;

public class EBrowserView extends WebView {
    public EBrowserView(Context context) {
        super(context);
    }
}
