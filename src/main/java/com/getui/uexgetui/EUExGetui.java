/*
 * Exposes push SDK operations to the web engine as script-callable methods and turns SDK events
 * into script callbacks. Each public method taking String[] params calls PushManager with the host
 * context, and most report their outcome through jsCallback under a fixed uexGetui.* name, with
 * boolean outcomes mapped to 0 for true and 1 for false. Constructing an instance registers it as
 * AppcanIntentService's shared listener, and clean() unregisters it. Events relayed from that
 * service arrive as Bundles, are rebuilt into JSON text carrying a result of 0, and are sent to
 * the page. initialize is what registers AppcanIntentService with the SDK as the receiver of its
 * events.
 */
package com.getui.uexgetui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import org.json.JSONException;
import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExGetui extends EUExBase implements GetuiCallback {

    /**
     * Names of the script functions invoked through jsCallback, one per event or method result.
     */
    private static final String CB_RECEIVE_MESSAGE = "uexGetui.onReceiveMessage";
    private static final String CB_INITIALIZE_PUSHER = "uexGetui.onInitializePusher";
    private static final String CB_NOTIFICATION_ARRIVED = "uexGetui.onNotificationArrived";
    private static final String CB_NOTIFICATION_CLICKED = "uexGetui.onNotificationClicked";
    private static final String EMPTY_VALUE = "";
    private static final String CB_GET_VERSION = "uexGetui.onGetVersion";
    private static final String CB_SET_TAGS = "uexGetui.onSetTags";
    private static final String CB_SET_SILENT_TIME = "uexGetui.onSetSilentTime";
    private static final String CB_GET_PUSH_STATUS = "uexGetui.onGetPushStatus";
    private static final String CB_SEND_FEEDBACK_MESSAGE = "uexGetui.onSendFeedbackMessage";
    private static final String CB_SEND_MESSAGE = "uexGetui.onSendMessage";
    private static final String CB_GET_CLIENT_ID = "uexGetui.onGetClientId";
    private static final String CB_BIND_ALIAS = "uexGetui.onBindAlias";
    private static final String CB_UNBIND_ALIAS = "uexGetui.onUnbindAlias";

    /**
     * JSON keys used both to build callback payloads and to read the JSON arguments of
     * setSilentTime, sendFeedbackMessage and sendMessage.
     */
    private static final String PARAMS_JSON_KEY_ERROR = "error";
    private static final String PARAMS_JSON_KEY_RESULT = "result";
    private static final String PARAMS_JSON_KEY_APP_ID = "appId";
    private static final String PARAMS_JSON_KEY_DATA = "data";
    private static final String PARAMS_JSON_KEY_CLIENT_ID = "clientId";
    private static final String PARAMS_JSON_KEY_TASK_ID = "taskId";
    private static final String PARAMS_JSON_KEY_MESSAGE_ID = "messageId";
    private static final String PARAMS_JSON_KEY_TITLE = "title";
    private static final String PARAMS_JSON_KEY_CONTENT = "content";
    private static final String PARAMS_JSON_KEY_BEGIN_HOUR = "beginHour";
    private static final String PARAMS_JSON_KEY_DURATION = "duration";
    private static final String PARAMS_JSON_KEY_ACTION_ID = "actionId";


    public EUExGetui(Context context, EBrowserView eBrowserView) {
        super(context, eBrowserView);
        // Registering here means the most recently constructed instance receives all relayed
        // events, and any earlier instance stops getting them.
        initCallback();
    }

    private void initCallback() {
        AppcanIntentService.setCallBack(this);
    }

    @Override
    protected boolean clean() {
        // Removes the registration only if this instance still holds it, so cleaning an older
        // instance leaves a newer one connected.
        AppcanIntentService.removeCallBack(this);
        return false;
    }

    @Override
    public void callbackMsgResult(Bundle bundle) {
        if (bundle != null) {
            String appId = bundle.getString("appid");
            byte[] payload = bundle.getByteArray("payload");
            String data = null;
            JSONObject jsonObject = new JSONObject();
            // A null payload sends nothing to the page, so a message without bytes is skipped
            // without notice.
            if (payload != null) {
                try {
                    // Decodes with the platform default charset, which is the same default that
                    // sendMessage uses through getBytes().
                    data = new String(payload);
                    jsonObject.put(PARAMS_JSON_KEY_RESULT, 0);
                    jsonObject.put(PARAMS_JSON_KEY_APP_ID, appId);
                    jsonObject.put(PARAMS_JSON_KEY_DATA, data);
                    Log.i("EUExGetui  透传", "callbackMsgResult:   " + jsonObject.toString());
                    // The 1 passed here goes with JSON text, as in the other event callbacks; the
                    // methods below pass 0 with plain strings and 2 with integer results.
                    jsCallback(CB_RECEIVE_MESSAGE, 0, 1, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void callbackClientIdResult(Bundle bundle) {
        if (bundle != null) {
            String clientId = bundle.getString("cid");
            JSONObject jsonObject = new JSONObject();
            try {
                // The client id from the SDK is reported as the result of initialization, with an
                // empty error string.
                jsonObject.put(PARAMS_JSON_KEY_RESULT, 0);
                jsonObject.put(PARAMS_JSON_KEY_CLIENT_ID, clientId);
                jsonObject.put(PARAMS_JSON_KEY_ERROR, EMPTY_VALUE);
                jsCallback(CB_INITIALIZE_PUSHER, 0, 1, jsonObject.toString());
                Log.i("EUExGetui  ", "callbackClientIdResult: Cid  " + clientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callbackNotificationMessageArrived(Bundle bundle) {
        if (bundle != null) {
            String taskId = bundle.getString("taskId");
            String messageId = bundle.getString("messageId");
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            JSONObject jsonObject = new JSONObject();
            try {
                // The result is fixed at 0 and the error is empty; if building the JSON fails, the
                // exception is only printed and no callback is made.
                jsonObject.put(PARAMS_JSON_KEY_RESULT, 0);
                jsonObject.put(PARAMS_JSON_KEY_TASK_ID, taskId);
                jsonObject.put(PARAMS_JSON_KEY_MESSAGE_ID, messageId);
                jsonObject.put(PARAMS_JSON_KEY_TITLE, title);
                jsonObject.put(PARAMS_JSON_KEY_CONTENT, content);
                jsonObject.put(PARAMS_JSON_KEY_ERROR, EMPTY_VALUE);

                jsCallback(CB_NOTIFICATION_ARRIVED, 0, 1, jsonObject.toString());
                Log.i("EUExGetui  ", "callbackNotificationMessageArrived: "
                                + "taskId : " + taskId
                                + ",messageId : " + messageId
                                + ",title : " + title
                                + ",content : " + content
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callbackNotificationMessageClicked(Bundle bundle) {
        if (bundle != null) {
            String taskId = bundle.getString("taskId");
            String messageId = bundle.getString("messageId");
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            JSONObject jsonObject = new JSONObject();
            try {
                // Same layout as the arrival payload; only the callback name differs.
                jsonObject.put(PARAMS_JSON_KEY_RESULT, 0);
                jsonObject.put(PARAMS_JSON_KEY_TASK_ID, taskId);
                jsonObject.put(PARAMS_JSON_KEY_MESSAGE_ID, messageId);
                jsonObject.put(PARAMS_JSON_KEY_TITLE, title);
                jsonObject.put(PARAMS_JSON_KEY_CONTENT, content);
                jsonObject.put(PARAMS_JSON_KEY_ERROR, EMPTY_VALUE);

                jsCallback(CB_NOTIFICATION_CLICKED, 0, 1, jsonObject.toString());
                Log.i("EUExGetui  ", "callbackNotificationMessageClicked: "
                                + "taskId : " + taskId
                                + ",messageId : " + messageId
                                + ",title : " + title
                                + ",content : " + content
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

  /* --------- js方法 ---------- */

    /**
     * 获取个推SDK的版本号。
     * 返回值:String
     *
     * @param params
     */
    public void version(String[] params) {
        String result = PushManager.getInstance().getVersion(mContext);
        // The version string is sent as-is, not wrapped in JSON.
        jsCallback(CB_GET_VERSION, 0, 0, result);
    }

    /**
     * 初始化个推SDK服务。
     *
     * @param params
     */
    public void initialize(String[] params) {
        // Starts the SDK with AppcanPushService, then registers AppcanIntentService so SDK events
        // reach the listener set in the constructor; nothing reports completion to the page.
        PushManager.getInstance().initialize(mContext, AppcanPushService.class);
        //推送消息
        PushManager.getInstance().registerPushIntentService(mContext, AppcanIntentService.class);
    }

    /**
     * 停止个推服务。返回值:void
     *
     * @param params
     */
    public void destroy(String[] params) {
        // Stopping the service gives the page no callback.
        PushManager.getInstance().stopService(mContext);
    }

    /**
     * 为客户端设置标签，结果码通过 uexGetui.onSetTags 回调。
     * <p>
     * params:
     * 参数①：标签，多个标签之间用英文逗号隔开，最后一个标签后也要加逗号，最后一个逗号之后的内容会被忽略，示例：tag1,tag2,tag3,
     * 参数②：任务id，作为一次设置tag请求的标识，示例: taskId
     *
     * @param params
     */
    public void setTags(String[] params) {
        // Limit -1 keeps trailing empty strings: "tag1,tag2," splits into ["tag1", "tag2", ""], so
        // the array length is 3.
        String[] tags = params[0].split(",", -1);
        // 最后一个逗号后的String是空的，所以属于垃圾数据，不设置
        Tag[] _tags = new Tag[tags.length];
        // Stops one short of the length so the text after the final comma gets no Tag; in the
        // example above only indices 0 and 1 are filled. Input without a trailing comma therefore
        // drops its last tag.
        for (int i = 0; i < tags.length - 1; i++) {
            Tag tag = new Tag();
            tag.setName(tags[i]);
            _tags[i] = tag;
        }
        String taskid = params[1];
        // The SDK's integer result code goes straight to the page rather than through boolToInt.
        int result = PushManager.getInstance().setTag(mContext, _tags, taskid);
        jsCallback(CB_SET_TAGS, 0, 2, result);

    }

    /**
     * 设置个推静默时间。结果：0 成功，1 失败
     * params
     * 1.参数一：pJson，JSON类型的参数，key值为beginHour、duration的JSON，
     * beginHour：开始时刻，单位为小时；duration：静默时长。
     *
     * @param params
     */
    public void setSilentTime(String[] params) {
        JSONObject jsonObject;
        try {
            // A malformed string, or a missing or non-numeric beginHour or duration, throws
            // JSONException; the exception is printed and the page gets no callback.
            jsonObject = new JSONObject(params[0]);
            int beginHour = jsonObject.getInt(PARAMS_JSON_KEY_BEGIN_HOUR);
            int duration = jsonObject.getInt(PARAMS_JSON_KEY_DURATION);
            boolean result = PushManager.getInstance().setSilentTime(mContext, beginHour, duration);
            jsCallback(CB_SET_SILENT_TIME, 0, 2, boolToInt(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取个推接收开关状态。结果：0 开启，1 关闭
     *
     * @param params
     */
    public void getPushStatus(String[] params) {
        // True (receiving on) becomes 0 and false becomes 1 through boolToInt.
        boolean getResult = PushManager.getInstance().isPushTurnedOn(mContext);
        jsCallback(CB_GET_PUSH_STATUS, 0, 2, boolToInt(getResult));
    }

    /**
     * 更改个推接收开关状态。返回值:void
     * *params
     * 1. 参数1：Int型的状态值，0：开启个推接收；1：关闭个推接收
     *
     * @param params
     */
    public void changePushStatus(String[] params) {
        int status = Integer.parseInt(params[0]);
        // Values other than 0 and 1 match no case and change nothing; no callback is sent in any
        // case.
        switch (status) {
            case 0:
                PushManager.getInstance().turnOnPush(mContext);
                break;
            case 1:
                PushManager.getInstance().turnOffPush(mContext);
                break;
        }
    }

    /**
     * 发送个推回执动作。结果：0 成功，1 失败
     *
     * @param params 1.参数1：Json类型的字符串，上传服务器的JSON，其格式为key值为taskId、messageId、actionId的JSON，示例如下："{\"taskId\":\"xxx\",\"messageId\":\"yyy\",\"actionId\":数值}"
     */
    public void sendFeedbackMessage(String[] params) {
        JSONObject jsonObject = null;
        try {
            // All three keys are required and actionId must be numeric; any missing or mistyped
            // key skips both the SDK call and the callback.
            jsonObject = new JSONObject(params[0]);
            String taskId = jsonObject.getString(PARAMS_JSON_KEY_TASK_ID);
            String messageId = jsonObject.getString(PARAMS_JSON_KEY_MESSAGE_ID);
            int actionId = jsonObject.getInt(PARAMS_JSON_KEY_ACTION_ID);
            boolean result = PushManager.getInstance().sendFeedbackMessage(mContext, taskId, messageId, actionId);
            jsCallback(CB_SEND_FEEDBACK_MESSAGE, 0, 2, boolToInt(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送个推消息。结果：0 成功，1 失败
     * <p>
     * *params
     * * 1 . Json类型的字符串，key值为taskId、data：
     * *     taskId：任务id，作为一次上传请求的标识；data：上传服务器的数据
     *
     * @param params
     */
    public void sendMessage(String[] params) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params[0]);
            String taskId = jsonObject.getString(PARAMS_JSON_KEY_TASK_ID);
            String data = jsonObject.getString(PARAMS_JSON_KEY_DATA);
            // The data string is encoded with the platform default charset before upload.
            boolean result = PushManager.getInstance().sendMessage(mContext, taskId, data.getBytes());
            jsCallback(CB_SEND_MESSAGE, 0, 2, boolToInt(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取终端ID
     * @param params
     */
    public void clientId(String[] params) {
        // Reads the id directly and returns it as a plain string, unlike callbackClientIdResult,
        // which wraps it in JSON under the initialize callback name.
        String clientId = PushManager.getInstance().getClientid(mContext);
        jsCallback(CB_GET_CLIENT_ID, 0, 0, clientId);
    }

    public void bindAlias(String[] params) {
        String alias = params[0];
        boolean result = PushManager.getInstance().bindAlias(mContext, alias);
        jsCallback(CB_BIND_ALIAS, 0, 2, boolToInt(result));
    }

    public void unbindAlias(String[] params) {
        boolean result;
        // With fewer than two arguments nothing is unbound and no callback fires. The second
        // argument goes through Boolean.valueOf, so only a case-insensitive "true" gives true, and
        // any other text, such as "1", gives false.
        if (params.length >= 2) {
            String alias = params[0];
            String isSelf = params[1];
            result = PushManager.getInstance().unBindAlias(mContext, alias, Boolean.valueOf(isSelf));
            jsCallback(CB_UNBIND_ALIAS, 0, 2, boolToInt(result));
        }
    }

    /**
     * Maps true to 0 and false to 1, matching the success-is-0 convention in the method docs.
     */
    protected int boolToInt(boolean pBoolean) {
        if (pBoolean) {
            return 0;
        } else {
            return 1;
        }
    }


}
