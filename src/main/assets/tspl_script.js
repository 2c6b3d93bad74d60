var printType = ['GoodsInfo', 'CabinetCode'];
function text(s) { return String(s).replace(/"/g, "'"); }
function createPrintTSPL(data, context) {
  var d = JSON.parse(data);
  var size = String(d.printSize || '40*30').split('*');
  var out = ['SIZE ' + size[0] + ' mm,' + size[1] + ' mm', 'GAP 2 mm,0 mm', 'CLS'];
  if (d.printType == 'GoodsInfo') {
    if (!d.itemName) { return {success: false, errorMsg: '缺少商品名称', version: '1'}; }
    out.push('TEXT 16,16,"TSS24.BF2",0,1,1,"' + text(d.itemName) + '"');
    if (d.specification) { out.push('TEXT 16,52,"TSS24.BF2",0,1,1,"' + text(d.specification) + '"'); }
    if (d.barcode) { out.push('BARCODE 16,92,"128",60,1,0,2,2,"' + text(d.barcode) + '"'); }
  } else if (d.printType == 'CabinetCode') {
    if (!d.cabinetCode) { return {success: false, errorMsg: '缺少柜号', version: '1'}; }
    out.push('QRCODE 16,16,L,6,A,0,"' + text(d.cabinetCode) + '"');
    out.push('TEXT 180,16,"TSS24.BF2",0,2,2,"' + text(d.cabinetCode) + '"');
  } else {
    return {success: false, errorMsg: '不支持的打印类型' + d.printType, version: '1'};
  }
  out.push('PRINT ' + (d.printCount || 1));
  return {success: true, errorMsg: '', tspl: out.join('\r\n') + '\r\n', version: '1'};
}
