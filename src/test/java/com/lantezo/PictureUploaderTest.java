package com.lantezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import local.server.UploadApis;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;

/**
 * Uploading pictures from the home page's script: each picture goes to the upload service and the
 * script gets the address of each.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureUploaderTest {

    @Test
    public void picturesUploadedFromTheHomePageGetTheirAddresses() throws Exception {
        Activity home = AppSession.logIn();
        File first = new File(home.getCacheDir(), "a.jpg");
        File second = new File(home.getCacheDir(), "b.png");
        // Tiny known contents let the stored bytes be compared exactly.
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        Files.write(second.toPath(), new byte[]{4, 5});

        // This test calls init before uploading. The second test uploads without it.
        AppSession.reactContext(home).invokeNativeMethod("PictureUploader", "init", "goods", "goods_picture");
        HomeScript.Settled uploaded = HomeScript.call(home, "PictureUploader", "uploadPictures",
                Arrays.asList(first.getPath(), second.getPath()));
        // The script's answer arrives asynchronously.
        AppSession.waitUntil(() -> uploaded.value != null);

        ReadableMap result = (ReadableMap) uploaded.value;
        // The answer is a map keyed by each local path.
        ReadableMap firstAnswer = result.getMap(first.getPath());
        assertTrue(firstAnswer.getBoolean("success"));
        String url = firstAnswer.getString("url");
        assertTrue(url, url.startsWith(AppSession.server().baseUrl() + "/files/") && url.endsWith("a.jpg"));
        // The store is keyed by the part after "/files/" (7 characters): ".../files/x/a.jpg" gives
        // "x/a.jpg".
        byte[] stored = AppSession.server().apis(UploadApis.class).files.get(url.substring(url.indexOf("/files/") + 7));
        assertArrayEquals(new byte[]{1, 2, 3}, stored);
        assertEquals(true, result.getMap(second.getPath()).getBoolean("success"));
    }

    @Test
    public void thePictureListedTwiceStillGetsItsAnswer() throws Exception {
        Activity home = AppSession.logIn();
        File picture = new File(home.getCacheDir(), "twice.jpg");
        Files.write(picture.toPath(), new byte[]{7, 8});

        // Both entries share one path, so the answer map holds one key for them.
        HomeScript.Settled uploaded = HomeScript.call(home, "PictureUploader", "uploadPictures",
                Arrays.asList(picture.getPath(), picture.getPath()));
        AppSession.waitUntil(() -> uploaded.value != null);
        assertTrue(((ReadableMap) uploaded.value).getMap(picture.getPath()).getBoolean("success"));
    }
}
