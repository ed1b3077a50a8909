// Stand-in for the registration backend, which this project does not hold. It takes what MainActivity sends:
// the three photos (multipart/form-data, one part "file"), each at its own address and kept under its name in
// a folder of its own, and the candidate's form, kept as a line of candidates.txt and answered with its status.
// Run (JDK 11 or newer, nothing else): java stubs/RegistrationServer.java [port, 8086] [folder, uploads]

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
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationServer {

    private static final Pattern FILENAME = Pattern.compile("name=\"file\";\\s*filename=\"([^\"]+)\"");
    // the form's image fields and the upload folder that each names a file in
    private static final String[][] IMAGES = {{"CandidateImage", "profile"}, {"AadharImage", "aadhar"}, {"BankDetailsImage", "bank"}};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        Path folder = Paths.get(args.length > 1 ? args[1] : "uploads");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String[] image : IMAGES) {
            Path kept = Files.createDirectories(folder.resolve(image[1]));
            server.createContext("/upload/" + image[1], exchange -> upload(exchange, kept));
        }
        server.createContext("/candidate", exchange -> candidate(exchange, folder));
        server.start();
        System.out.println("Listening on 127.0.0.1:" + port + ", keeping what arrives in " + folder.toAbsolutePath());
    }

    private static void upload(HttpExchange exchange, Path kept) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "");
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int headersEnd = body.indexOf("\r\n\r\n");
        Matcher filename = FILENAME.matcher(headersEnd < 0 ? "" : body.substring(0, headersEnd));
        int dataEnd = body.indexOf("\r\n" + boundary, headersEnd + 4);
        if (!body.startsWith(boundary) || !filename.find() || dataEnd < 0) {
            respond(exchange, 400, "Expected a multipart part \"file\" with a filename");
            return;
        }
        String name = Paths.get(filename.group(1)).getFileName().toString();
        Files.write(kept.resolve(name), body.substring(headersEnd + 4, dataEnd).getBytes(StandardCharsets.ISO_8859_1));
        respond(exchange, 200, "Uploaded " + name);
    }

    private static void candidate(HttpExchange exchange, Path folder) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        Files.write(folder.resolve("candidates.txt"), (form + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);

        StringBuilder missing = new StringBuilder();
        for (String[] image : IMAGES) {
            String name = fields.getOrDefault(image[0], "");
            // an empty name is missing, but for the bank photo, which is optional
            if (name.isEmpty() ? !image[0].equals("BankDetailsImage") : !Files.isRegularFile(folder.resolve(image[1]).resolve(name))) {
                missing.append(missing.length() == 0 ? "" : ", ").append(image[0]);
            }
        }
        String status = missing.length() == 0 ? "Registered" : "Images not received: " + missing;
        respond(exchange, 200, "{\"CandidateDataFromApp\": {\"Status\": \"" + status + "\"}}");
    }

    private static void respond(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
