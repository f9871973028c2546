/*
 * Checks rules the SDK's jobs depend on, each against a small input built in the test.
 * ChannelUtils is checked against channel markers in fake APK files, PayResult against Alipay
 * result strings, EncryptUtil against an encrypt and decrypt round trip and against replies that
 * pass through, and BHttpUtil against the verify parameter it adds. The channel test points the
 * application's sourceDir at each fake APK in turn and restores the real path in finally, so later
 * tests are unaffected.
 */
package com.meldelin.plugin_core;

import static com.meldelin.plugin_core.MeldelinSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.meldelin.core.server.pay.PayResult;
import com.meldelin.plugin_core.plugin_update.BHttpUtil;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.encrypt.EncryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Rules the jobs rest on: the channel markers, Alipay's result string, the request encryption and signing. */
@RunWith(RobolectricTestRunner.class)
public class MeldelinRulesTest {

    /**
     * Writes a zip into the cache directory whose entries have names but no content, since the
     * channel is read from entry names alone.
     */
    private static String apk(String... entries) throws Exception {
        File file = File.createTempFile("channel", ".apk", app().getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    /**
     * The second marker is a fixed prefix followed by the Base64 of the channel text, for example
     * of "x_123".
     */
    private static String marker(String channel) {
        return "META-INF/@&#^%_" + Base64.getEncoder().encodeToString(channel.getBytes());
    }

    @Test
    public void logicChannelNeedsBothApkMarkersToAgree() throws Exception {
        ApplicationInfo info = app().getApplicationInfo();
        String sourceDir = info.sourceDir;
        try {
            // Both markers end in 123, giving "123". Markers ending in 123 and 456 disagree and
            // give "-10000". Either marker alone gives "10000".
            info.sourceDir = apk("META-INF/u8channel_123", marker("x_123"));
            assertEquals("123", ChannelUtils.getLogicChannel(app(), "u8channel_"));
            info.sourceDir = apk("META-INF/u8channel_123", marker("x_456"));
            assertEquals("-10000", ChannelUtils.getLogicChannel(app(), "u8channel_"));
            info.sourceDir = apk("META-INF/u8channel_123");
            assertEquals("10000", ChannelUtils.getLogicChannel(app(), "u8channel_"));
            info.sourceDir = apk(marker("x_123"));
            assertEquals("10000", ChannelUtils.getLogicChannel(app(), "u8channel_"));
        } finally {
            info.sourceDir = sourceDir;
        }
    }

    @Test
    public void payResultReadsTheStatusOfAlipaysResultString() {
        // Values in braces may contain ';' and nested braces, and the status is still read as
        // 9000; toString gives the input back unchanged.
        PayResult paid = new PayResult("resultStatus={9000};memo={ok;done};result={sign={a};b=1}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("resultStatus={9000};memo={ok;done};result={sign={a};b=1}", paid.toString());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={};result={}").getResultStatus());
        // Null input, or text with no resultStatus field, yields a null status rather than an
        // exception.
        assertNull(new PayResult(null).getResultStatus());
        assertNull(new PayResult("not a result").getResultStatus());
    }

    @Test
    public void encryptionRoundTripsAndOtherRepliesPassUnchanged() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", "1001");
        // A null value survives the round trip and comes back as JSON null.
        params.put("ua", null);
        Map<String, String> sent = EncryptUtil.encryptData(params);
        // The whole map is replaced by a single encryptData entry whose text does not contain the
        // plain value.
        assertEquals(Collections.singleton("encryptData"), sent.keySet());
        assertFalse(sent.get("encryptData").contains("1001"));
        JSONObject back = new JSONObject(EncryptUtil.decryptData(new JSONObject(sent).toString()));
        assertEquals("1001", back.getString("appid"));
        assertTrue(back.isNull("ua"));

        // Replies that are not encrypted, including an error reply with a non-ASCII message, come
        // back unchanged. So does an encryptData value that does not decrypt, and null gives null.
        String error = "{\"state\":{\"code\":-1},\"msg\":\"連接服務器失敗\"}";
        assertEquals(error, EncryptUtil.decryptData(error));
        String plain = "{\"state\":{\"code\":1},\"data\":{\"hostname\":\"x\"}}";
        assertEquals(plain, EncryptUtil.decryptData(plain));
        String broken = "{\"encryptData\":\"bm90IGVuY3J5cHRlZA==\"}";
        assertEquals(broken, EncryptUtil.decryptData(broken));
        assertNull(EncryptUtil.decryptData(null));
    }

    @Test
    public void signedUpdateRequestsCarryTheirParamsAsJson() {
        BHttpUtil http = new BHttpUtil(app());
        Map<String, Object> data = new HashMap<>();
        data.put("a", 1);
        // With the third flag true, both builders put the data map, serialized as JSON, under
        // "verify".
        assertEquals("{\"a\":1}", http.appendParams(data, false, true, false).get("verify"));
        assertEquals("{\"a\":1}", http.appendMemberParams(data, false, true, false).get("verify"));
    }
}
