package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the forum server, which is not public. It takes the new-thread form of a forum
 * (forum.php?...&fid=N) and image uploads (misc.php?mod=swfupload...), keeps them, and answers in
 * plain text: the new id, or an error status with the reason.
 */
public class ForumServer extends StubServer {

    public record ForumThread(int forum, String subject, String message) {
    }

    public record Upload(String uid, byte[] jpeg) {
    }

    public final List<ForumThread> threads = new CopyOnWriteArrayList<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public ForumServer(int port) throws IOException {
        super(port);
        server.createContext("/forum.php", this::newThread);
        server.createContext("/misc.php", this::upload);
        server.start();
    }

    private void newThread(HttpExchange exchange) throws IOException {
        Map<String, String> form = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String subject = form.getOrDefault("subject", "");
        String message = form.getOrDefault("message", "");
        if (subject.isEmpty() || message.isEmpty()) {
            respond(exchange, 400, "标题和内容不能为空");
            return;
        }
        threads.add(new ForumThread(Integer.parseInt(fields(exchange.getRequestURI().getRawQuery()).get("fid")), subject, message));
        respond(exchange, 200, String.valueOf(threads.size()));
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = parts(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
        byte[] uid = parts.get("uid");
        if (uid == null || uid.length == 0) {
            respond(exchange, 403, "请先登录");
        } else {
            uploads.add(new Upload(new String(uid, StandardCharsets.UTF_8), parts.get("Filedata")));
            respond(exchange, 200, String.valueOf(uploads.size()));
        }
    }

    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (name.find()) {
                parts.put(name.group(1), part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("forum stand-in at " + new ForumServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }
}
