// Replacement for the picture clean-up service: the gateway API
// mtop.ele.newretail.picture.removeUselessElement takes a picture uploaded to this server
// (pictureUrl, an address of UploadApis) and a type, works on the picture and answers the address of
// the result, stored beside the upload: MATTING makes the background (the colour of the corners)
// transparent, REMOVE_WATER_MARK takes thin marks out with a 3x3 median filter.
package local.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

public class PictureApis implements RetailServer.Apis {

    public static final String REMOVE_USELESS_ELEMENT = "mtop.ele.newretail.picture.removeUselessElement";

    @Override
    public void install(RetailServer server) {
        server.gateway(REMOVE_USELESS_ELEMENT, call -> {
            String url = call.data.optString("pictureUrl");
            String type = call.data.optString("type");
            UploadApis uploads = server.apis(UploadApis.class);
            int at = url.indexOf("/files/");
            byte[] bytes = at < 0 ? null : uploads.files.get(url.substring(at + "/files/".length()));
            if (bytes == null) {
                throw new GatewayApis.Failure("PICTURE_NOT_FOUND", "图片不存在");
            }
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
            if (picture == null) {
                throw new GatewayApis.Failure("PICTURE_INVALID", "图片无法识别");
            }
            BufferedImage result;
            if ("MATTING".equals(type)) {
                result = matting(picture);
            } else if ("REMOVE_WATER_MARK".equals(type)) {
                result = median(picture);
            } else {
                throw new GatewayApis.Failure("TYPE_INVALID", "不支持的处理方式");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(result, "png", out);
            String id = url.substring(at + "/files/".length()) + "-" + type.toLowerCase() + ".png";
            uploads.files.put(id, out.toByteArray());
            return Collections.singletonMap("data", server.baseUrl() + "/files/" + id);
        });
    }

    private static BufferedImage matting(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        int[] corners = {in.getRGB(0, 0), in.getRGB(w - 1, 0), in.getRGB(0, h - 1), in.getRGB(w - 1, h - 1)};
        int r = 0, g = 0, b = 0;
        for (int c : corners) {
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        r /= 4;
        g /= 4;
        b /= 4;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in.getRGB(x, y);
                int d = Math.abs(((c >> 16) & 0xff) - r) + Math.abs(((c >> 8) & 0xff) - g) + Math.abs((c & 0xff) - b);
                out.setRGB(x, y, d < 48 ? 0 : (c | 0xff000000));
            }
        }
        return out;
    }

    private static BufferedImage median(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[][] channels = new int[3][9];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int c = in.getRGB(Math.min(w - 1, Math.max(0, x + dx)), Math.min(h - 1, Math.max(0, y + dy)));
                        channels[0][n] = (c >> 16) & 0xff;
                        channels[1][n] = (c >> 8) & 0xff;
                        channels[2][n] = c & 0xff;
                        n++;
                    }
                }
                for (int[] channel : channels) {
                    Arrays.sort(channel);
                }
                out.setRGB(x, y, (channels[0][4] << 16) | (channels[1][4] << 8) | channels[2][4]);
            }
        }
        return out;
    }
}
