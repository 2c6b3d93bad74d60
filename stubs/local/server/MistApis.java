// Stand-in for the IM platform's card template service: the gateway API
// mtop.alsc.impaas.queryCardTemplateForEb answers the mist template that the server holds for a
// template id and version; templates are published to the server's own store first.
package local.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MistApis implements RetailServer.Apis {
    public static final String API_QUERY_TEMPLATE = "mtop.alsc.impaas.queryCardTemplateForEb";

    /** "id@version" -> the published template. */
    private final Map<String, Map<String, Object>> templates = new ConcurrentHashMap<>();

    public static MistApis of(RetailServer server) {
        return server.apis(MistApis.class);
    }

    /** Publishes a template (its mist JSON text) under an id and version. */
    public void publish(String templateId, String templateVersion, String templateName, String templateData) {
        Map<String, Object> template = new LinkedHashMap<>();
        template.put("templateId", templateId);
        template.put("templateVersion", templateVersion);
        template.put("templateName", templateName);
        template.put("templateType", "mist");
        template.put("templateData", templateData);
        templates.put(templateId + "@" + templateVersion, template);
    }

    @Override
    public void install(RetailServer server) {
        server.gateway(API_QUERY_TEMPLATE, call -> {
            String id = call.data.optString("templateId", "");
            String version = call.data.optString("templateVersion", "");
            if (id.isEmpty() || version.isEmpty()) {
                throw new GatewayApis.Failure("FAIL_BIZ_PARAM_ERROR", "templateId or templateVersion is empty");
            }
            Map<String, Object> template = templates.get(id + "@" + version);
            if (template == null) {
                throw new GatewayApis.Failure("FAIL_BIZ_TEMPLATE_NOT_FOUND", "no template " + id + "@" + version);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", "SUCCESS");
            data.put("cardTemplate", template);
            return data;
        });
    }
}
