package com.valravel.ebai.ebaibluetooth.tspl;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Builds a TSPL label program. Drawing works in display units (setDisplaySize) that are scaled
 * onto the label's dots (setPhysicalSize: millimetres and dots per millimetre); print returns the
 * program as GB18030 bytes for the printer.
 */
public class TsplScript {
    public enum Align { Left, Center, Right }

    private static final String FONT = "TSS24.BF2";
    private static final int FONT_DOTS = 24;

    private final StringBuilder body = new StringBuilder();
    /**
     * Display size starts at 1 so dx and dy never divide by zero. Until setDisplaySize is called,
     * coordinates are fractions of the label.
     */
    private float displayWidth = 1;
    private float displayHeight = 1;
    private int widthMm = 40;
    private int heightMm = 30;
    private int gapMm = 2;
    private int dotsPerMm = 8;

    public TsplScript setDisplaySize(float width, float height) {
        this.displayWidth = width;
        this.displayHeight = height;
        return this;
    }

    public TsplScript setPhysicalSize(int widthMm, int heightMm, int gapMm, int dotsPerMm) {
        this.widthMm = widthMm;
        this.heightMm = heightMm;
        this.gapMm = gapMm;
        this.dotsPerMm = dotsPerMm;
        return this;
    }

    private int dx(float x) {
        // Example: 40 mm at 8 dots/mm is 320 dots. With display width 400, x = 100 gives round(100
        // * 320 / 400) = 80 dots.
        return Math.round(x * widthMm * dotsPerMm / displayWidth);
    }

    private int dy(float y) {
        return Math.round(y * heightMm * dotsPerMm / displayHeight);
    }

    private int mul(float fontSize) {
        // Example: a 30 mm label at 8 dots/mm is 240 dots high. With display height 300, fontSize
        // 30 gives dy = 24, so the multiplier is 1; fontSize 60 gives 48, so it is 2. The
        // multiplier is never below 1.
        return Math.max(1, Math.round(dy(fontSize) / (float) FONT_DOTS));
    }

    private static int align(Align align) {
        // TSPL alignment codes are 1 for left, 2 for center and 3 for right. Null falls back to
        // left.
        return align == Align.Right ? 3 : align == Align.Center ? 2 : 1;
    }

    private static String quote(String text) {
        // Null prints as empty text. A double quote becomes \["], the printer's escape for a quote
        // inside a string.
        return "\"" + (text == null ? "" : text.replace("\"", "\\[\"]")) + "\"";
    }

    public TsplScript drawBox(float x, float y, float width, float height, float thickness) {
        // BOX takes start and end corners, not a size. One dot is taken off each end so the box
        // stays within the given width and height. Thickness is at least 1 dot.
        body.append(String.format(Locale.US, "BOX %d,%d,%d,%d,%d\r\n", dx(x), dy(y), dx(x + width) - 1, dy(y + height) - 1,
                Math.max(1, dx(thickness))));
        return this;
    }

    public TsplScript drawBar(float x, float y, float width, float height) {
        // BAR takes width and height, not an end corner. Height is at least 1 dot.
        body.append(String.format(Locale.US, "BAR %d,%d,%d,%d\r\n", dx(x), dy(y), dx(width), Math.max(1, dy(height))));
        return this;
    }

    public TsplScript drawText(float x, float y, float fontSize, String text, Align align) {
        int m = mul(fontSize);
        // The same multiplier on both axes keeps the glyphs' proportions.
        body.append(String.format(Locale.US, "TEXT %d,%d,\"%s\",0,%d,%d,%d,%s\r\n", dx(x), dy(y), FONT, m, m, align(align), quote(text)));
        return this;
    }

    public TsplScript drawTextBlock(float x, float y, float width, float height, float fontSize, String text, Align align) {
        int m = mul(fontSize);
        body.append(String.format(Locale.US, "BLOCK %d,%d,%d,%d,\"%s\",0,%d,%d,0,%d,%s\r\n", dx(x), dy(y), dx(width), dy(height),
                FONT, m, m, align(align), quote(text)));
        return this;
    }

    public TsplScript drawBarCode(float x, float y, float height, String content) {
        // Code 128 with readable text under it and no rotation. Only the height is scaled; bar
        // widths are fixed in dots.
        body.append(String.format(Locale.US, "BARCODE %d,%d,\"128\",%d,1,0,2,2,%s\r\n", dx(x), dy(y), dy(height), quote(content)));
        return this;
    }

    public String getScript(int copies) {
        // SIZE, GAP, DIRECTION and CLS must come before the drawing commands, because CLS clears
        // the image buffer. A copy count below 1 still prints one.
        return String.format(Locale.US, "SIZE %d mm,%d mm\r\nGAP %d mm,0 mm\r\nDIRECTION 1\r\nCLS\r\n", widthMm, heightMm, gapMm)
                + body + String.format(Locale.US, "PRINT %d\r\n", Math.max(1, copies));
    }

    public byte[] print(int copies) {
        // GB18030 matches the Chinese TSS24.BF2 font, so Chinese text prints as characters.
        return getScript(copies).getBytes(Charset.forName("GB18030"));
    }
}
