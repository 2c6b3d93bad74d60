package com.valravel.ebai.netdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.valravel.ebai.netdiagnose.definition.DiagnoseListener;
import com.valravel.ebai.netdiagnose.diagnose.net.DNSDiagnose;
import com.valravel.ebai.netdiagnose.diagnose.net.NetStatusDiagnose;
import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;
import com.valravel.ebai.netdiagnose.model.net.DNSResultsMo;
import com.valravel.ebai.netdiagnose.utils.SystemLocationUtils;
import com.valravel.ebai.netdiagnose.utils.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import local.server.HttpDnsApis;
import local.server.RetailServer;
import me.ele.saas.retail.AppSession;

/**
 * The network diagnosis, run on the started app for a host given to it: each step reports its
 * result, and the summary holds every DNS strategy's answer; the public DNS and HTTP DNS servers
 * it names are reached on this machine (the "retail.server" setting).
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnoseTest {

    @Test
    public void diagnosisResolvesGivenHostThroughEachStrategy() throws Exception {
        RetailServer server = AppSession.server();
        server.apis(HttpDnsApis.class).put("shop.diagnose.test", "127.0.0.9");
        Activity screen = AppSession.start();
        // the device's own DNS server (what the system reports for its networks)
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = ReflectionHelpers.callConstructor(LinkProperties.class);
        ReflectionHelpers.callInstanceMethod(link, "addDnsServer",
                ReflectionHelpers.ClassParameter.from(InetAddress.class, InetAddress.getLoopbackAddress()));
        for (Network network : connectivity.getAllNetworks()) {
            shadowOf(connectivity).setLinkProperties(network, link);
        }
        final List<String> steps = new ArrayList<>();
        final JSONObject[] summary = new JSONObject[1];

        new NetDiagnoseHelperBuilder(screen)
                .setCommonPingHosts(new String[0])
                .addHost("shop.diagnose.test")
                .addDiagnose(new DNSDiagnose())
                .setDiagnoseListener(new DiagnoseListener() {
                    @Override
                    public void onDiagnoseResultUpdate(String nodeName, BaseDiagnoseMo mo) {
                        steps.add(nodeName);
                    }

                    @Override
                    public void onDiagnoseFinished(JSONObject result, int flags) {
                        summary[0] = result;
                    }
                })
                .build().diagnose();
        AppSession.waitUntil(() -> summary[0] != null);

        assertTrue(steps.toString(), steps.contains("dnsLookUp"));
        JSONObject host = summary[0].getJSONArray("hostsDiagnose").getJSONObject(0);
        assertEquals("shop.diagnose.test", host.getString("host"));
        JSONArray strategies = host.getJSONObject("dns").getJSONArray("dnsList");
        Map<String, String> answers = new HashMap<>();
        for (int i = 0; i < strategies.length(); i++) {
            JSONObject strategy = strategies.getJSONObject(i);
            answers.put(strategy.getString("stragtegy"), strategy.getJSONArray("ips").getString(0));
        }
        assertEquals("127.0.0.9", answers.get("1:8.8.8.8"));
        assertEquals("127.0.0.9", answers.get("1:223.5.5.5"));
        assertEquals("127.0.0.9", answers.get("2:119.29.29.29"));
        assertEquals("127.0.0.9", answers.get("2:180.76.76.112"));
    }

    @Test
    public void diagnosingAgainReportsTheHostOnce() throws Exception {
        AppSession.server().apis(HttpDnsApis.class).put("again.diagnose.test", "127.0.0.9");
        Activity screen = AppSession.start();
        final List<DNSResultsMo> dns = new ArrayList<>();
        final int[] finished = {0};
        NetDiagnoseHelper helper = new NetDiagnoseHelperBuilder(screen)
                .setCommonPingHosts(new String[0])
                .addHost("again.diagnose.test")
                .addDiagnose(new DNSDiagnose())
                .setDiagnoseListener(new DiagnoseListener() {
                    @Override
                    public void onDiagnoseResultUpdate(String nodeName, BaseDiagnoseMo mo) {
                        if (mo instanceof DNSResultsMo) {
                            dns.add((DNSResultsMo) mo);
                        }
                    }

                    @Override
                    public void onDiagnoseFinished(JSONObject result, int flags) {
                        finished[0]++;
                    }
                })
                .build();
        helper.diagnose();
        AppSession.waitUntil(() -> finished[0] == 1);
        helper.diagnose();
        AppSession.waitUntil(() -> finished[0] == 2);

        assertEquals(2, dns.size());
        assertEquals(1, dns.get(1).getDnsResultList().size());
    }

    @Test
    public void diagnosingAgainOfflineKeepsNoHostOfTheRunBefore() throws Exception {
        AppSession.server().apis(HttpDnsApis.class).put("offline.diagnose.test", "127.0.0.9");
        Activity screen = AppSession.start();
        final List<JSONObject> reports = new ArrayList<>();
        NetDiagnoseHelper helper = new NetDiagnoseHelperBuilder(screen)
                .setCommonPingHosts(new String[0])
                .addHost("offline.diagnose.test")
                .addDiagnose(new NetStatusDiagnose())
                .addDiagnose(new DNSDiagnose())
                .setDiagnoseListener(new DiagnoseListener() {
                    @Override
                    public void onDiagnoseResultUpdate(String nodeName, BaseDiagnoseMo mo) {
                    }

                    @Override
                    public void onDiagnoseFinished(JSONObject result, int flags) {
                        reports.add(result);
                    }
                })
                .build();
        helper.diagnose();
        AppSession.waitUntil(() -> reports.size() == 1);
        assertEquals(1, reports.get(0).getJSONArray("hostsDiagnose").length());
        shadowOf(SystemUtils.getConnectivityManager(screen)).setDefaultNetworkActive(false);
        helper.diagnose();
        AppSession.waitUntil(() -> reports.size() == 2);

        assertEquals(0, reports.get(1).getJSONObject("netState").getInt("state"));
        assertEquals(0, reports.get(1).getJSONArray("hostsDiagnose").length());
    }

    @Test
    public void locatingAgainWithoutAFixKeepsOneListenerPerProvider() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SystemLocationUtils.getCurLocation(app, mo -> { });
        SystemLocationUtils.getCurLocation(app, mo -> { });
        assertEquals(2, shadowOf(SystemLocationUtils.getLocationManager(app)).getLocationUpdateListeners().size());
    }
}
