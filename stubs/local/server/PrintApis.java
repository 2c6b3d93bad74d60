// Replacement for the print template download (part "device"): GET
// /saas-retail-bundles/saas_bluetooth_print/tspl_script.js answers the label script the server holds
// (field script). The app runs its createPrintTSPL(data, context) to turn the print data of a page
// into TSPL for the label printer: GoodsInfo labels (name, specification, barcode) and CabinetCode
// labels (QR code of the cabinet), printSize "W*H" in mm, printCount copies.
package local.server;

public class PrintApis implements RetailServer.Apis {

    public static final String PATH = "/saas-retail-bundles/saas_bluetooth_print/tspl_script.js";

    public volatile String script = "var printType = ['GoodsInfo', 'CabinetCode'];\n"
            + "function text(s) { return String(s).replace(/\"/g, \"'\"); }\n"
            + "function createPrintTSPL(data, context) {\n"
            + "  var d = JSON.parse(data);\n"
            + "  var size = String(d.printSize || '40*30').split('*');\n"
            + "  var out = ['SIZE ' + size[0] + ' mm,' + size[1] + ' mm', 'GAP 2 mm,0 mm', 'CLS'];\n"
            + "  if (d.printType == 'GoodsInfo') {\n"
            + "    if (!d.itemName) { return {success: false, errorMsg: '缺少商品名称', version: '1'}; }\n"
            + "    out.push('TEXT 16,16,\"TSS24.BF2\",0,1,1,\"' + text(d.itemName) + '\"');\n"
            + "    if (d.specification) { out.push('TEXT 16,52,\"TSS24.BF2\",0,1,1,\"' + text(d.specification) + '\"'); }\n"
            + "    if (d.barcode) { out.push('BARCODE 16,92,\"128\",60,1,0,2,2,\"' + text(d.barcode) + '\"'); }\n"
            + "  } else if (d.printType == 'CabinetCode') {\n"
            + "    if (!d.cabinetCode) { return {success: false, errorMsg: '缺少柜号', version: '1'}; }\n"
            + "    out.push('QRCODE 16,16,L,6,A,0,\"' + text(d.cabinetCode) + '\"');\n"
            + "    out.push('TEXT 180,16,\"TSS24.BF2\",0,2,2,\"' + text(d.cabinetCode) + '\"');\n"
            + "  } else {\n"
            + "    return {success: false, errorMsg: '不支持的打印类型' + d.printType, version: '1'};\n"
            + "  }\n"
            + "  out.push('PRINT ' + (d.printCount || 1));\n"
            + "  return {success: true, errorMsg: '', tspl: out.join('\\r\\n') + '\\r\\n', version: '1'};\n"
            + "}\n";

    @Override
    public void install(RetailServer server) {
        server.route(PATH, exchange -> RetailServer.send(exchange, 200, "application/javascript; charset=utf-8", script));
    }
}
