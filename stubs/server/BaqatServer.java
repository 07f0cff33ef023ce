/*
 * Stand-in for the app's server, which commands the operator's machines and is not rebuilt here.
 * It keeps a few subscribers from a file in memory and answers commands 54 (query), 53 (loan) and
 * 57 (pay and/or activate) as RequestSender expects.
 *
 * Start: java stubs/server/BaqatServer.java [port] [subscribers file] [allowSolfah]
 * (defaults 8057, stubs/server/subscribers.txt, 1).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BaqatServer {

    // number -> balance, invoice, f2..f9, offers, loan
    private final Map<String, String[]> subscribers = new HashMap<>();
    private final String allowSolfah;

    private BaqatServer(Path subscribersFile, String allowSolfah) throws IOException {
        this.allowSolfah = allowSolfah;
        for (String line : Files.readAllLines(subscribersFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                String[] fields = line.trim().split("#");
                subscribers.put(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
            }
        }
    }

    public static HttpServer start(int port, Path subscribersFile, String allowSolfah) throws IOException {
        BaqatServer baqatServer = new BaqatServer(subscribersFile, allowSolfah);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", baqatServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8057;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/subscribers.txt");
        start(port, file, args.length > 2 ? args[2] : "1");
        System.out.println("BaqatServer stand-in on http://localhost:" + port + "/");
    }

    private static Map<String, String> split(String text, String pairs, String keyValue, boolean decode) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(pairs)) {
            int at = pair.indexOf(keyValue);
            if (at > 0) {
                String value = pair.substring(at + 1);
                map.put(pair.substring(0, at), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return map;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = split(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", "=", true);
        Map<String, String> payload = split(form.getOrDefault("payload", ""), ",", ":", false);
        String number = payload.getOrDefault("TO_NUMBER", "");
        String[] subscriber = subscribers.get(number);
        String command = form.getOrDefault("command", "");

        if (subscriber == null) {
            reply(exchange, 404, "الرقم غير موجود: " + number);
        } else if (command.equals("CMD0000000054")) {
            reply(exchange, 200, String.join("#", Arrays.copyOf(subscriber, 11)) + "#" + allowSolfah);
        } else if (command.equals("CMD0000000053")) {
            reply(exchange, 200, subscriber[11]);
        } else if (command.equals("CMD0000000057")) {
            String product = payload.get("PRODUCT_ID");
            String quantity = payload.get("PRODUCT_QUANTITY");
            String price = payload.get("PRODUCT_PRICE");
            String giveMe = payload.get("PRODUCT_GIVE_ME");
            String giveMeValue = payload.get("PRODUCT_GIVE_ME_VALUE");
            String offers = subscriber[10].contains("@") ? subscriber[10] : "";
            subscriber[10] = offers + product + ":" + product + ":" + quantity + ":" + price + ":0:" + giveMe + ":" + giveMeValue + "@";
            float amount = Float.parseFloat(quantity) * Float.parseFloat(price) + Float.parseFloat(giveMeValue);
            reply(exchange, 200, "تم تنفيذ الطلب للرقم " + number + " المنتج " + product + " المبلغ " + amount);
        } else {
            reply(exchange, 400, "أمر غير معروف: " + command);
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
