/*
 * Gathers the local resolver addresses and the per-host DNSMo results. Through the addParams
 * override of BaseDiagnoseMo, it writes them into a JSON object supplied by the caller.
 */
package com.valravel.ebai.netdiagnose.model.net;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNSResultsMo extends BaseDiagnoseMo {
    private Set<String> localDNSList;
    private List<DNSMo> dnsResultList;

    @Override
    public void addParams(JSONObject jobj) throws JSONException {
        // Both arrays are always written, empty when the backing collection is null or empty, so
        // readers can rely on the keys existing.
        JSONArray ja = new JSONArray();
        if (this.localDNSList != null) {
            // Entries follow the Set's own iteration order.
            for (String ld : this.localDNSList) {
                ja.put(ld);
            }
        }

        jobj.put("localDNSList", ja);

        JSONArray ja1 = new JSONArray();
        if (this.dnsResultList != null) {
            for (DNSMo m : this.dnsResultList) {
                // Null entries are skipped rather than having toJSONObj called on them.
                if(m!=null){
                    // Uses toJSONObj() with the host included, since these entries have no
                    // enclosing host.
                    ja1.put(m.toJSONObj());
                }
            }
        }

        jobj.put("dnsResultList", ja1);
    }

    public List<DNSMo> getDnsResultList() {
        return this.dnsResultList;
    }

    public Set<String> getLocalDNSList() {
        return this.localDNSList;
    }

    public void setDnsResultList(List<DNSMo> dnsResultList) {
        this.dnsResultList = dnsResultList;
    }

    public void setLocalDNSList(Set<String> localDNSList) {
        this.localDNSList = localDNSList;
    }
}
