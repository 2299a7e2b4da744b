// Stand-in for the school server, which can't be had here. It answers what the app asks of
// http://school-api.example/schoolmgt/ and http://schoolapi.example/schoolmgt/ (both mapped to this machine
// by the hosts file beside it): api.php from the data files beside it (students.tsv, attendance.tsv,
// messages.tsv), and the images in photo/ and splash/. It keeps the notification tokens and the feedback
// it receives in memory. By itself, from the project folder, as root (port 80): java stubs/SchoolServer.java
package stubs;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SchoolServer {

    static final String[] PROFILE = {"accountid", "firstname", "classname", "dob", "rollno", "regnno", "fname", "mname",
            "fmobile", "mmobile", "phone1", "photo"};

    /** Notification token received for each child (accountid). */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Feedback received: "compid:accountid:message". */
    public static final List<String> feedback = new CopyOnWriteArrayList<>();

    static final Path DIR = Paths.get("stubs");

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("school server stand-in on port 80");
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/schoolmgt/", SchoolServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/schoolmgt/".length());
        byte[] body = null;
        if (path.equals("api.php")) {
            body = ("{\"NewsApp\":" + json(api(query(exchange.getRequestURI().getRawQuery()))) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("(photo|splash)/[A-Za-z0-9_]+\\.(png|jpg)") && Files.isRegularFile(DIR.resolve(path))) {
            body = Files.readAllBytes(DIR.resolve(path));
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    static List<Map<String, String>> api(Map<String, String> q) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String global = q.getOrDefault("global", "");
        String regno = q.getOrDefault("regno", "");
        if (q.containsKey("login")) {
            for (Map<String, String> s : table("students.tsv")) {
                if (s.get("username").equals(q.get("username")) && s.get("password").equals(q.get("password"))) {
                    Map<String, String> row = profile(s);
                    row.put("compid", s.get("compid"));
                    row.put("username", s.get("username"));
                    rows.add(row);
                }
            }
        } else if (q.containsKey("student_profile")) {
            Map<String, String> s = child(global, regno);
            if (s != null) {
                rows.add(profile(s));
            }
        } else if (q.containsKey("attendance")) {
            for (Map<String, String> a : table("attendance.tsv")) {
                if (a.get("accountid").equals(regno) && child(global, regno) != null) {
                    rows.add(a);
                }
            }
        } else if (q.containsKey("fetchmessage")) {
            for (Map<String, String> m : table("messages.tsv")) {
                if (m.get("accountid").equals(regno) && child(global, regno) != null) {
                    m.put("news_date", m.get("entrydate"));
                    rows.add(m);
                }
            }
        } else if (q.containsKey("reset") || q.containsKey("resetts")) {
            String accounts = q.containsKey("reset") ? global + ":" + regno : global;
            for (String account : accounts.split(",")) {
                String[] ids = account.split(":");
                if (ids.length == 2 && child(ids[0], ids[1]) != null) {
                    rows.add(row("compid", ids[0], "accountid", ids[1]));
                }
            }
        } else if (q.containsKey("fcmtoken")) {
            if (child(q.get("compid"), q.get("studentid")) != null) {
                tokens.put(q.get("studentid"), q.get("token"));
                rows.add(row("studentid", q.get("studentid"), "token", q.get("token")));
            }
        } else if (q.containsKey("feedback")) {
            if (child(global, regno) != null) {
                feedback.add(global + ":" + regno + ":" + q.get("message"));
                rows.add(row("accountid", regno, "message", q.get("message")));
            }
        }
        return rows;
    }

    static Map<String, String> child(String compid, String accountid) throws IOException {
        for (Map<String, String> s : table("students.tsv")) {
            if (s.get("compid").equals(compid) && s.get("accountid").equals(accountid)) {
                return s;
            }
        }
        return null;
    }

    static Map<String, String> profile(Map<String, String> student) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String field : PROFILE) {
            row.put(field, student.get(field));
        }
        row.put("companyid", student.get("compid"));
        return row;
    }

    static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    // a data file: '#' lines are comments, the first other line names the tab-separated columns
    static List<Map<String, String>> table(String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] columns = null;
        for (String line : Files.readAllLines(DIR.resolve(name), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t");
            if (columns == null) {
                columns = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String json(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                sep = ",";
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
