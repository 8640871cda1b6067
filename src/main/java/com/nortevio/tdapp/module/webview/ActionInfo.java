/*
 * Holds one action message exchanged with a web page: the action code, its data object and an
 * optional url copied from that data. parse reads an incoming message, and toJson wraps an
 * outgoing one in the bridge envelope named by JSBridgeHandlerType.ACTION.
 */
package com.nortevio.tdapp.module.webview;

import com.nortevio.logutil.YtxLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

//提供给业务IOS 和 android 约定的json协议，案例:
// {"actionType":13,"data":{"open":1}}
//action 是操作的类型，在接口协议中约定的。
//data 是domain 指定的数据
@NBSInstrumented
public class ActionInfo {

    private static final String TAG = "ActionInfo";
    //点击触发的类型
    public Action action = Action.None;
    //action 类型 指定的数据
    public JSONObject data;
    public String url;

    /**
     * Builds {handlerName, data:{data, actionType}}. A null data field is left out, because
     * JSONObject.put drops a key whose value is null. Returns an empty string if building fails.
     */
    public String toJson() {
        try {
            JSONObject map = new JSONObject();
            map.put("handlerName", JSBridgeHandlerType.ACTION.getHandlerName());

            JSONObject content = new JSONObject();
            content.put("data", data);
            content.put("actionType", action.getValue());
            map.put("data", content);

            return map instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(map) : map.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static ActionInfo parse(String json) {
        ActionInfo actionInfo = new ActionInfo();

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // A missing or non-numeric actionType throws and leaves action as None; an unknown
            // number also becomes None.
            actionInfo.action = Action.fromValue(jsonObject.getInt("actionType"));
            if (jsonObject.has("data")) {
                actionInfo.data = jsonObject.getJSONObject("data");
                // url is lifted out of data so the ShowImage and fullScreenImage handlers can use
                // it directly.
                if (actionInfo.data != null && actionInfo.data.has("url")) {
                    actionInfo.url = actionInfo.data.getString("url");
                }
            }
        } catch (JSONException e) {
            // Parse errors are logged, not thrown; the caller always gets an object, which may be
            // only partly filled.
            YtxLog.errorWithTag("webview ActionInfo", e.getMessage());
        }

        return actionInfo;
    }

    public String getDataJson() {
        return data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString();
    }

}
