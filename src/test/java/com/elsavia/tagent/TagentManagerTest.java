/*
 * Tests TagentManager directly against the local upload endpoint. onEvent counts events in
 * eventCache under a key made from the action and its fields. handleAction(1) writes the whole
 * cache into one encrypted file in the cache dir and empties the cache, and handleAction(2)
 * uploads saved files and deletes each one the server takes. All of this runs on the work thread
 * behind workHandler, so every check follows drain. drain, savedFiles and clearSaved are public
 * static so that GismSDKTest can use them too.
 */
package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;
import platform.TagentEndpoint;

@RunWith(RobolectricTestRunner.class)
public class TagentManagerTest {
    private Application app;
    private TagentManager manager;

    /** Waits until the manager's work thread has done everything posted to it so far. */
    public static void drain(TagentManager manager) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs messages in order, so this latch only counts down once all earlier work
        // is done; the 30 s wait fails the test instead of hanging it.
        manager.workHandler.post(done::countDown);
        assertTrue("work thread done", done.await(30, TimeUnit.SECONDS));
    }

    /** The saved event files, emptied by clearSaved. */
    public static File[] savedFiles(Application app) {
        // listFiles returns null when the path is not a readable directory, and the assertion
        // turns that case into a test failure.
        File[] files = new File(TagentUtil.getCacheDir(app)).listFiles();
        assertNotNull(files);
        return files;
    }

    public static void clearSaved(Application app) {
        for (File file : savedFiles(app)) {
            // A file that cannot be deleted fails the test rather than leaking into the next one.
            assertTrue(file.delete());
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearSaved(app);
        PlatformServer.start();
        // The app id and key "demo" are also the key the test's TagentCrypto uses to decrypt the
        // saved file.
        manager = new TagentManager(app, new TagentParams("demo"));
        TagentInit init = new TagentInit();
        init.appId = "demo";
        init.appKey = "demo";
        // The upload URL points at the local server's port, where TagentEndpoint records the taken
        // lines.
        init.uploadOptions.url = "http://127.0.0.1:" + PlatformServer.PORT + "/tagent/upload";
        manager.init(app, init);
    }

    @After
    public void tearDown() {
        // quitSafely lets already posted work finish and then ends the work thread, so threads do
        // not pile up across tests.
        manager.workHandler.getLooper().quitSafely();
        clearSaved(app);
    }

    private static HashMap<String, String> fields(String... nameValues) {
        HashMap<String, String> fields = new HashMap<>();
        // Names and values come in pairs, so fields("type", "fast") gives {type=fast}; an odd
        // count throws when i + 1 runs past the end.
        for (int i = 0; i < nameValues.length; i += 2) {
            fields.put(nameValues[i], nameValues[i + 1]);
        }
        return fields;
    }

    @Test
    public void theSameActionAndFieldsAreCountedUnderOneKey() throws Exception {
        manager.onEvent("pay", fields("amount", "6.0", "item", "gem"));
        // The same fields in another order give the same key, so this second call raises that
        // key's count to 2 instead of adding a key.
        manager.onEvent("pay", fields("item", "gem", "amount", "6.0"));
        manager.onEvent("pay", fields("amount", "30.0", "item", "gem"));
        // Null fields give the bare key "launch`".
        manager.onEvent("launch", null);
        drain(manager);
        Map<String, Integer> counts = manager.eventCache.getCounts();
        assertEquals(3, counts.size());
        String twice = "pay`amount=6.0`item=gem`";
        assertEquals(counts.toString(), Integer.valueOf(2), counts.get(twice));
        assertEquals(Integer.valueOf(1), counts.get("pay`amount=30.0`item=gem`"));
        assertEquals(Integer.valueOf(1), counts.get("launch`"));

        // saved: one encrypted file with a line per key, and the cache emptied
        manager.handleAction(1);
        drain(manager);
        assertEquals(0, manager.eventCache.size());
        File[] files = savedFiles(app);
        assertEquals(1, files.length);
        String text = new TagentCrypto("demo").decrypt(new String(Files.readAllBytes(files[0].toPath())));
        assertNotNull("the file decrypts with the app key", text);
        List<String> lines = List.of(text.split("\n"));
        assertEquals(3, lines.size());
        // Each saved line is the key followed by ev_vl with its count and then stm.
        assertTrue(text, lines.stream().anyMatch(l -> l.startsWith(twice + "ev_vl=2`stm=")));
        assertTrue(text, lines.stream().anyMatch(l -> l.startsWith("launch`ev_vl=1`stm=")));
    }

    @Test
    public void nothingIsSavedFromAnEmptyCache() throws Exception {
        // A save from an empty cache writes no file at all.
        manager.handleAction(1);
        drain(manager);
        assertEquals(0, savedFiles(app).length);

        manager.onEvent("launch", null);
        manager.handleAction(1);
        // The second save finds the cache already emptied by the first, so it adds no file.
        manager.handleAction(1);
        drain(manager);
        assertEquals("the second save found the cache empty", 1, savedFiles(app).length);
    }

    @Test
    public void noUploadStartsWhileOneRuns() throws Exception {
        manager.onEvent("login", fields("type", "fast"));
        manager.handleAction(1);
        drain(manager);
        assertEquals(1, savedFiles(app).length);
        int taken = TagentEndpoint.taken().size();

        // The uploader is private, so it is reached by reflection; setting uploading to true acts
        // as if an upload were running.
        Field field = TagentManager.class.getDeclaredField("uploader");
        field.setAccessible(true);
        TagentUploader uploader = (TagentUploader) field.get(manager);
        uploader.uploading = true;
        // Action 2 starts an upload, which is skipped while the flag is set.
        manager.handleAction(2);
        drain(manager);
        assertEquals("the file waits", 1, savedFiles(app).length);
        assertEquals("nothing was sent", taken, TagentEndpoint.taken().size());

        uploader.uploading = false;
        manager.handleAction(2);
        drain(manager);
        assertEquals("taken and deleted", 0, savedFiles(app).length);
        List<String> lines = TagentEndpoint.taken();
        assertEquals(taken + 1, lines.size());
        assertTrue(lines.get(taken), lines.get(taken).startsWith("login`type=fast`ev_vl=1`stm="));
        // The flag is cleared again once the finished upload ends.
        assertFalse(uploader.uploading);
    }
}
