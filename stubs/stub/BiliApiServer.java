package stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Bilibili view API (/x/web-interface/view?bvid=...): for a well-formed BV id, a
 * JSON like the real one whose cover and nested "pic" are computed from the id and served here as
 * JPEGs; for an ill-formed id, code -400 and no "pic".
 */
public class BiliApiServer extends StubServer {

    public BiliApiServer(int port) throws IOException {
        super(port);
        server.createContext("/x/web-interface/view", this::view);
        server.createContext("/pic/", this::picture);
        server.start();
    }

    public List<String> picUrls(String bvid) {
        return Arrays.asList(base() + "/pic/" + bvid + "/cover.jpg", base() + "/pic/" + bvid + "/episode1.jpg");
    }

    private void view(HttpExchange exchange) throws IOException {
        String bvid = fields(exchange.getRequestURI().getRawQuery()).getOrDefault("bvid", "");
        String json;
        if (bvid.matches("BV[0-9A-Za-z]{10}")) {
            List<String> pics = picUrls(bvid);
            // Unlike the real API, data holds only bvid, pic and a ugc_season for every id,
            // without fields such as aid or title.
            json = "{\"code\":0,\"message\":\"0\",\"ttl\":1,\"data\":{\"bvid\":\"" + bvid + "\",\"pic\":\"" + pics.get(0)
                    + "\",\"ugc_season\":{\"sections\":[{\"episodes\":[{\"bvid\":\"" + bvid + "\",\"arc\":{\"pic\":\"" + pics.get(1) + "\"}}]}]}}}";
        } else {
            json = "{\"code\":-400,\"message\":\"请求错误\",\"ttl\":1}";
        }
        respond(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        // Covers are flat 160x90 JPEGs coloured by the path's hash, not real images.
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 160, 90);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        respond(exchange, 200, "image/jpeg", jpeg.toByteArray());
    }
}
