/*
 * Receives the Bundles that AppcanIntentService builds from push SDK events, one method per
 * forwarded event kind.
 */
package com.getui.uexgetui;

import android.os.Bundle;

public interface GetuiCallback {
    public void callbackMsgResult(Bundle bundle);
    public void callbackClientIdResult(Bundle bundle);
    public void callbackNotificationMessageArrived(Bundle bundle);
    public void callbackNotificationMessageClicked(Bundle bundle);
}
