// Stand-in for the city's rental server, which can't be had here: own code written from the app's
// calls (city list and police stations, submission, progress search, error log, verification PDF).
// Start: java stubs/server/rental/RentalServer.java [port] [data folder]
package rental;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the app's five calls on 127.0.0.1 from the data files of its folder (cities.txt,
 * stations.txt, records.txt) and keeps submissions and the error log under store/ there.
 */
public class RentalServer {

    static final List<String> REQUIRED = Arrays.asList("property_type", "police_station", "owner_name", "owner_mobile",
            "owner_aadhaar", "owner_rent_place", "owner_rent_city", "tenant_name", "tenant_mobile", "tenant_aadhaar",
            "movin_date", "movout_date");
    static final List<String> PROGRESS_FIELDS = Arrays.asList("token", "owner_name", "status", "remark", "verified_by",
            "owner_mobile", "owner_rent_place", "owner_rent_road", "owner_rent_city", "owner_rent_state", "owner_rent_pin");
    static final String[] RECORD_COLUMNS = {"token", "owner_name", "owner_mobile", "owner_aadhaar", "status", "remark",
            "verified_by", "owner_rent_place", "owner_rent_road", "owner_rent_city", "owner_rent_state", "owner_rent_pin"};

    private final HttpServer server;
    private final Path dataDir;
    private final Path storeDir;
    private final Map<String, Map<String, String>> records = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public RentalServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = dataDir.resolve("store");
        for (String[] row : rows("records.txt")) {
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 0; i < RECORD_COLUMNS.length; i++) {
                record.put(RECORD_COLUMNS[i], row[i]);
            }
            records.put(record.get("token"), record);
        }
        // The submissions accepted before a restart, from the record.txt that submit() wrote.
        Path submissions = storeDir.resolve("submissions");
        if (Files.isDirectory(submissions)) {
            try (DirectoryStream<Path> dirs = Files.newDirectoryStream(submissions)) {
                for (Path dir : dirs) {
                    if (Files.isRegularFile(dir.resolve("record.txt"))) {
                        Map<String, String> record = new LinkedHashMap<>();
                        for (String line : Files.readAllLines(dir.resolve("record.txt"), StandardCharsets.UTF_8)) {
                            String[] pair = line.split("\\|", 2);
                            record.put(pair[0], pair[1]);
                        }
                        records.put(record.get("token"), record);
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        RentalServer rental = new RentalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/rental"));
        rental.start();
        System.out.println("Rental server on " + rental.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored record of a token: every submitted field, or null. */
    public synchronized Map<String, String> record(String token) {
        return records.get(token);
    }

    public Path storeDir() {
        return storeDir;
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            switch (path) {
                case "/api/app/erental/city_info.php":
                    send(exchange, 200, "application/json", cityInfo(form(body)).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/api/app/erental/erental.php":
                    send(exchange, 200, "application/json", submit(exchange.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/api/app/erental/progress.php":
                    send(exchange, 200, "application/json", progress(form(body)).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/api/app/erental/errorlog.php":
                    send(exchange, 200, "application/json", errorLog(form(body)).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/e-rental/tenant.pdf.php":
                    String query = exchange.getRequestURI().getRawQuery();
                    Map<String, String> record = record(form(query == null ? new byte[0] : query.getBytes(StandardCharsets.UTF_8)).get("token_id"));
                    if (record == null) {
                        send(exchange, 404, "text/plain", "No such token".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, "application/pdf", pdf(record));
                    }
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private String cityInfo(Map<String, String> fields) throws IOException {
        List<Map<String, String>> result = new ArrayList<>();
        String city = fields.get("city_name");
        if (city == null) {
            for (String[] row : rows("cities.txt")) {
                result.add(object("city_name", row[0], "url", baseUrl(), "version", row[1], "message", row[2], "update_msg", row[3]));
            }
        } else {
            for (String[] row : rows("stations.txt")) {
                if (row[0].equalsIgnoreCase(city)) {
                    result.add(object("id", row[1], "police_station", row[2], "lat", row[3], "lng", row[4], "phone_number", row[5]));
                }
            }
        }
        return "{\"result\":" + array(result) + "}";
    }

    private synchronized String submit(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> images = new LinkedHashMap<>();
        String boundary = contentType == null || !contentType.contains("boundary=") ? null
                : contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        if (boundary != null) {
            parseMultipart(body, boundary, fields, images);
        }
        List<String> missing = new ArrayList<>();
        for (String field : REQUIRED) {
            if (fields.getOrDefault(field, "").trim().isEmpty()) {
                missing.add(field);
            }
        }
        for (int i = 1; i <= 5; i++) {
            if (images.getOrDefault("image_" + i, new byte[0]).length == 0) {
                missing.add("image_" + i);
            }
        }
        if (!missing.isEmpty()) {
            return json(object("result", "false", "token", "", "error", "Missing " + String.join(", ", missing)));
        }
        String token;
        do {
            token = "" + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26))
                    + String.format("%015d", Math.floorMod(random.nextLong(), 1_000_000_000_000_000L));
        } while (records.containsKey(token));
        Map<String, String> record = new LinkedHashMap<>(fields);
        record.put("token", token);
        record.put("status", "Pending");
        record.put("remark", "");
        record.put("verified_by", "");
        try {
            Path dir = Files.createDirectories(storeDir.resolve("submissions").resolve(token));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : record.entrySet()) {
                text.append(entry.getKey()).append('|').append(entry.getValue().replace('\n', ' ')).append('\n');
            }
            Files.write(dir.resolve("record.txt"), text.toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> image : images.entrySet()) {
                Files.write(dir.resolve(image.getKey() + ".jpg"), image.getValue());
            }
        } catch (IOException e) {
            return json(object("result", "false", "token", "", "error", "Database Error", "error_db", String.valueOf(e)));
        }
        records.put(token, record);
        return json(object("result", "true", "token", token, "error", ""));
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), partStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private synchronized String progress(Map<String, String> fields) {
        String token = fields.getOrDefault("token", "");
        String number = fields.getOrDefault("number", "");
        String aadhar = fields.getOrDefault("aadhar", "");
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> record : records.values()) {
            boolean match = !token.isEmpty() ? token.equals(record.get("token"))
                    : !number.isEmpty() && number.equals(record.get("owner_mobile")) && aadhar.equals(record.get("owner_aadhaar"));
            if (match) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String field : PROGRESS_FIELDS) {
                    row.put(field, record.getOrDefault(field, ""));
                }
                result.add(row);
            }
        }
        return "{\"result\":" + array(result) + "}";
    }

    private String errorLog(Map<String, String> fields) {
        try {
            Files.createDirectories(storeDir);
            Files.write(storeDir.resolve("errorlog.txt"), (json(fields) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return json(object("result", "true"));
        } catch (IOException e) {
            return json(object("result", "false"));
        }
    }

    /** A one-page PDF document listing the record's details. */
    static byte[] pdf(Map<String, String> record) {
        String[][] lines = {
                {"Tenant Verification", ""}, {"Token", record.get("token")}, {"Status", record.get("status")},
                {"Owner", record.get("owner_name")}, {"Owner Mobile", record.get("owner_mobile")},
                {"Address", record.get("owner_rent_place") + ", " + record.get("owner_rent_road") + ", "
                        + record.get("owner_rent_city") + ", " + record.get("owner_rent_state") + ". " + record.get("owner_rent_pin")},
                {"Tenant", record.getOrDefault("tenant_name", "")}, {"Police Station", record.getOrDefault("police_station", "")},
                {"Remark", record.get("remark")}, {"Verified By", record.get("verified_by")}};
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        for (String[] line : lines) {
            String shown = line[1].isEmpty() && line[0].equals("Tenant Verification") ? line[0] : line[0] + " : " + line[1];
            text.append('(').append(shown.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static Map<String, String> object(String... keysAndValues) {
        Map<String, String> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static String array(List<Map<String, String>> objects) {
        List<String> parts = new ArrayList<>();
        for (Map<String, String> object : objects) {
            parts.add(json(object));
        }
        return "[" + String.join(",", parts) + "]";
    }

    private static String json(Map<String, String> object) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> entry : object.entrySet()) {
            parts.add(quote(entry.getKey()) + ":" + quote(entry.getValue()));
        }
        return "{" + String.join(",", parts) + "}";
    }

    private static String quote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
