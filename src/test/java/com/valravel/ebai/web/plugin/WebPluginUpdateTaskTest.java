package com.valravel.ebai.web.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valravel.ebai.web.model.WebPluginModel;
import com.valravel.ebai.web.utils.WebPluginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.server.RetailServer;
import me.ele.saas.retail.AppSession;

/**
 * Web plugin packages update: each package of the list is downloaded, checked against its md5 and
 * unpacked into the plugin folder; the list's md5 is kept once every package has arrived, and a
 * package whose md5 does not match is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPluginUpdateTaskTest {

    private static WebPluginModel.WebPluginUpdateBean plugin(String id, String url, String md5) {
        WebPluginModel.WebPluginUpdateBean bean = new WebPluginModel.WebPluginUpdateBean();
        bean.setPluginId(id);
        bean.setUrl(url);
        bean.setMd5(md5);
        return bean;
    }

    @Test
    public void packagesAreDownloadedCheckedAndUnpacked() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>shop</html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        byte[] pkg = zip.toByteArray();
        // Lowercase hex padded to 32 digits, the form compared with the stored md5.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg)));
        RetailServer server = AppSession.server();
        // Every path under /plugins/ gets the same bytes, so order.zip arrives whole and fails
        // only on its md5 "0000".
        server.route("/plugins/", exchange -> {
            exchange.sendResponseHeaders(200, pkg.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(pkg);
            }
        });

        // Initialised with the application before startUpdate uses it.
        WebPluginManager.getInstance().init(RuntimeEnvironment.getApplication());
        WebPluginModel list = new WebPluginModel();
        list.setMd5("list-1");
        list.setPluginList(Arrays.asList(
                plugin("shop", server.baseUrl() + "/plugins/shop.zip", md5),
                plugin("order", server.baseUrl() + "/plugins/order.zip", "0000")));
        WebPluginManager.getInstance().startUpdate(list);

        // The md5 is stored before the file may be visible, so each is waited for in turn.
        AppSession.waitUntil(() -> md5.equals(WebPluginSharedPreferences.getPlugMd5("shop")));
        File page = new File(WebPluginUtils.getPluginDir("shop"), "index.html");
        AppSession.waitUntil(page::exists);
        assertEquals("<html>shop</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        // The mismatched package leaves no stored md5 and no plugin folder.
        assertEquals("", WebPluginSharedPreferences.getPlugMd5("order"));
        assertFalse(new File(WebPluginUtils.getPluginDir("order")).exists());
        // With order missing, not every package arrived, so the list's md5 "list-1" is not kept.
        assertTrue(WebPluginSharedPreferences.getAllPlugMd5().isEmpty());
    }
}
