// Stand-in for the image-styling ("comic face") service behind QstqHSUtils, which can't be reached
// from here: a small JDK HTTP server on this machine. It takes the form fields image_base64 and
// cartoon_type, decodes the picture and returns it restyled by a plain colour transform per style
// ({code: 10000, data: {image: <PNG in Base64>}}); an unknown style or a picture it can't decode is
// refused with another code. Point the app at it with -Dsunny.huoshan.base=<baseUrl()>. Run by hand
// with main (port argument, default 8081); tests call start(0) for a free port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public final class ImageStyleServer {
    private static final Set<String> STYLES = Set.of("jpcartoon_head", "jpcartoon", "hkcartoon", "classic_cartoon", "tccartoon");
    private final HttpServer server;

    public static ImageStyleServer start(int port) throws IOException {
        return new ImageStyleServer(port);
    }

    private ImageStyleServer(int port) throws IOException {
        server = StandIn.serve(port, this::handle);
    }

    public String baseUrl() {
        return StandIn.baseUrl(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ImageStyleServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Image-styling stand-in: -Dsunny.huoshan.base=" + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = StandIn.pairs(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String style = form.getOrDefault("cartoon_type", "");
        if (!STYLES.contains(style)) {
            StandIn.envelope(ex, 50411, "unknown cartoon_type", null);
            return;
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(form.getOrDefault("image_base64", ""))));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            StandIn.envelope(ex, 50207, "image can't be decoded", null);
            return;
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setRGB(x, y, restyle(style, image.getRGB(x, y)));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("image", StandIn.pngBase64(out));
        StandIn.envelope(ex, 10000, "Success", data);
    }

    /** One pixel in a style: flat colour bands (posterised), tinted per style. */
    static int restyle(String style, int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        int grey = (r * 30 + g * 59 + b * 11) / 100;
        switch (style) {
            case "jpcartoon_head": // warm skin tones
                r = r + 20; b = b - 10;
                break;
            case "jpcartoon": // bright and clear
                r = r + 40; g = g + 40; b = b + 50;
                break;
            case "hkcartoon": // ink: greys only
                r = grey; g = grey; b = grey;
                break;
            case "classic_cartoon": // sepia
                r = grey + 40; g = grey + 15; b = grey - 20;
                break;
            default: // tccartoon, dreamy pastel
                r = (r + 255) / 2; g = (g + 200) / 2; b = (b + 255) / 2;
                break;
        }
        return (band(r) << 16) | (band(g) << 8) | band(b);
    }

    private static int band(int v) {
        v = Math.max(0, Math.min(255, v));
        return v / 64 * 64 + 32;
    }
}
