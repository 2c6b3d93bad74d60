// Replacement for the print template download: GET
// /saas-retail-bundles/saas_bluetooth_print/tspl_script.js answers the label script the server holds
// (field script; at first the one the app ships, src/main/assets/tspl_script.js, which the build copies
// onto the class path). The app runs its createPrintTSPL(data, context) to turn the print data of a page
// into TSPL for the label printer: GoodsInfo labels (name, specification, barcode) and CabinetCode
// labels (QR code of the cabinet), printSize "W*H" in mm, printCount copies.
package local.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class PrintApis implements RetailServer.Apis {

    public static final String PATH = "/saas-retail-bundles/saas_bluetooth_print/tspl_script.js";

    public volatile String script = read();

    private static String read() {
        try (InputStream in = PrintApis.class.getResourceAsStream("/tspl_script.js")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void install(RetailServer server) {
        server.route(PATH, exchange -> RetailServer.send(exchange, 200, "application/javascript; charset=utf-8", script));
    }
}
