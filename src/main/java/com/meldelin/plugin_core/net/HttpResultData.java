package com.meldelin.plugin_core.net;

import org.json.JSONObject;

/**
 * 服务器应答：state（含 code，1 为成功）和 data
 */
public class HttpResultData {
    public JSONObject state;
    public JSONObject data;
}
