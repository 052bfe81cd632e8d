// Stand-in for the page engine's plug-in base class, which no registry here serves: it holds the
// context and the page's view, and answers page script by loading a javascript: URL into the view.
package org.zywx.wbpalmstar.engine.universalex;

import android.content.Context;

import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {
    protected Context mContext;
    protected EBrowserView mBrwView;

    public EUExBase(Context context, EBrowserView view) {
        mContext = context;
        mBrwView = view;
    }

    protected abstract boolean clean();

    public void jsCallback(String name, int opCode, int dataType, String data) {
        callScript(name, opCode, dataType, JSONObject.quote(data));
    }

    public void jsCallback(String name, int opCode, int dataType, int data) {
        callScript(name, opCode, dataType, String.valueOf(data));
    }

    private void callScript(String name, int opCode, int dataType, String argument) {
        mBrwView.loadUrl("javascript:" + name + "(" + opCode + "," + dataType + "," + argument + ");");
    }
}
