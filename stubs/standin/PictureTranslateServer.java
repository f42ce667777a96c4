// Stand-in for the picture-translation API (host 2, `bd_api` in QstqApiConstants) and its OAuth
// token endpoint, which can't be reached from here: a small JDK HTTP server on this machine.
// POST oauth/2.0/token?grant_type=client_credentials issues an access token; POST
// file/2.0/mt/pictrans/v1?access_token=... (multipart: from, to, v, paste, image) refuses a missing
// or unknown token and otherwise answers {code: 0, data: {pasteImg: <PNG in Base64>}} with the sent
// picture washed pale, as if the translation were pasted over it. It recognises and translates no
// text. Point the app at it with -Dsunny.translate.base=<baseUrl()>. Run by hand with main (port
// argument, default 8082); tests call start(0) for a free port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public final class PictureTranslateServer {
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static PictureTranslateServer start(int port) throws IOException {
        return new PictureTranslateServer(port);
    }

    private PictureTranslateServer(int port) throws IOException {
        server = StandIn.serve(port, this::handle);
    }

    public String baseUrl() {
        return StandIn.baseUrl(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PictureTranslateServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Picture-translation stand-in: -Dsunny.translate.base=" + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = StandIn.pairs(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, Object> result = new LinkedHashMap<>();
        if (path.equals("/oauth/2.0/token")) {
            if (!"client_credentials".equals(query.get("grant_type"))) {
                result.put("error", "unsupported_grant_type");
                StandIn.json(ex, 400, result);
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            result.put("access_token", token);
            result.put("expires_in", 2592000);
            StandIn.json(ex, 200, result);
        } else if (path.equals("/file/2.0/mt/pictrans/v1")) {
            Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (!tokens.contains(query.getOrDefault("access_token", ""))) {
                StandIn.envelope(ex, 110, "Access token invalid or no longer valid", null);
                return;
            }
            BufferedImage image = parts.containsKey("image") ? ImageIO.read(new ByteArrayInputStream(parts.get("image"))) : null;
            if (!parts.containsKey("to") || parts.get("to").length == 0) {
                StandIn.envelope(ex, 69002, "missing to", null);
            } else if (image == null) {
                StandIn.envelope(ex, 69003, "image can't be decoded", null);
            } else {
                // The picture washed 60% towards white, the ground a translation would be pasted on.
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int rgb = image.getRGB(x, y);
                        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                        image.setRGB(x, y, 0xff000000 | (r + (255 - r) * 3 / 5) << 16 | (g + (255 - g) * 3 / 5) << 8 | (b + (255 - b) * 3 / 5));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("from", new String(parts.getOrDefault("from", new byte[0]), StandardCharsets.UTF_8));
                data.put("to", new String(parts.get("to"), StandardCharsets.UTF_8));
                data.put("pasteImg", StandIn.pngBase64(image));
                StandIn.envelope(ex, 0, "success", data);
            }
        } else {
            result.put("error", "not found");
            StandIn.json(ex, 404, result);
        }
    }

    /** Parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String delimiter = "--" + contentType.substring(at + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the binary image part survives the round trip.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = next + 2;
        }
        return parts;
    }
}
