package com.getui.uexgetui;

import com.igexin.sdk.PushService;

/**
 * The push service that EUExGetui.initialize hands to the SDK.
 */
public class AppcanPushService extends PushService {
}
