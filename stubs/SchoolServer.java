// Stands in for a school's own server, which can't be had here: the part of its HTTP API that the app speaks, every
// answer computed from the request and from the users and permanent timetable of a data file (school.txt beside it).
// Start: java stubs/SchoolServer.java PORT [DATA]; it listens on 127.0.0.1 only.
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.*;
import java.util.function.Function;
import java.util.stream.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SchoolServer {
    record Token(String[] user, long expires) {}

    static final List<String[]> data = new ArrayList<>();
    static final Map<String, Token> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/school.txt"), UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) data.add(line.split("\\|", -1));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", SchoolServer::handle);
        server.start();
    }

    static List<String[]> all(String kind) {
        return data.stream().filter(r -> r[0].equals(kind)).toList();
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static <T> String join(Stream<T> items, Function<T, String> json) {
        return items.map(json).collect(Collectors.joining(",", "[", "]"));
    }

    static String ids(String list) {
        return join(Arrays.stream(list.split(",")).filter(id -> !id.isEmpty()), SchoolServer::q);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), body;
        int code = 200;
        if (path.equals("/api/login") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
            }
            String grant = form.getOrDefault("grant_type", "");
            Token old = grant.equals("refresh_token") ? refreshTokens.remove(form.get("refresh_token")) : null;
            String[] user = old != null ? old.user() : !grant.equals("password") ? null : all("user").stream()
                    .filter(u -> u[1].equals(form.get("username")) && u[2].equals(form.get("password"))).findFirst().orElse(null);
            if (user == null) {
                code = 400;
                body = "{\"error\":\"invalid_grant\"}";
            } else {
                String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
                accessTokens.put(access, new Token(user, System.currentTimeMillis() + 3600_000));
                refreshTokens.put(refresh, new Token(user, 0));
                body = "{\"access_token\":" + q(access) + ",\"refresh_token\":" + q(refresh) + ",\"token_type\":\"Bearer\",\"expires_in\":3600}";
            }
        } else if (!path.matches("/api/3/(user|timetable/actual|timetable/permanent)")) {
            code = 404;
            body = "{\"error\":\"not_found\"}";
        } else {
            Token token = accessTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""));
            String[] u = token == null || token.expires() < System.currentTimeMillis() ? null : token.user();
            if (u == null) {
                code = 401;
                body = "{\"error\":\"invalid_token\"}";
            } else if (path.endsWith("user")) {
                body = "{\"UserUID\":" + q(u[1]) + ",\"FullName\":" + q(u[3]) + ",\"UserType\":" + q(u[4])
                        + ",\"UserTypeText\":" + q(u[5]) + ",\"SchoolOrganizationName\":" + q(all("school").get(0)[1]) + "}";
            } else {
                body = timetable(path.endsWith("permanent") ? null
                        : LocalDate.parse(exchange.getRequestURI().getQuery().replaceAll(".*date=([^&]*).*", "$1")).with(DayOfWeek.MONDAY));
            }
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The permanent timetable (monday null), or the week from that Monday to Friday without the other week's cycle. */
    static String timetable(LocalDate monday) {
        String days = join(IntStream.rangeClosed(1, 5).boxed(), d -> {
            LocalDate date = monday == null ? null : monday.plusDays(d - 1);
            Stream<String[]> atoms = all("atom").stream().filter(a -> a[1].equals("" + d) && (date == null || a[7].isEmpty()
                    || all("cycle").stream().anyMatch(c -> Arrays.asList(a[7].split(",")).contains(c[1])
                    && Integer.parseInt(c[4]) == date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) % 2)));
            return "{\"DayOfWeek\":" + d + (date == null ? "" : ",\"Date\":"
                    + q(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(date.atStartOfDay(ZoneId.of("Europe/Prague")))))
                    + ",\"Atoms\":" + join(atoms, a -> "{\"HourId\":" + a[2] + ",\"SubjectId\":" + q(a[3]) + ",\"TeacherId\":"
                    + q(a[4]) + ",\"RoomId\":" + q(a[5]) + ",\"GroupIds\":" + ids(a[6]) + ",\"CycleIds\":" + ids(a[7]) + "}") + "}";
        });
        StringBuilder json = new StringBuilder("{\"Hours\":").append(join(all("hour").stream(), h -> "{\"Id\":" + h[1]
                + ",\"Caption\":" + q(h[2]) + ",\"BeginTime\":" + q(h[3]) + ",\"EndTime\":" + q(h[4]) + "}")).append(",\"Days\":" + days);
        for (String kind : List.of("Subject", "Teacher", "Room", "Group", "Cycle"))
            json.append(",\"").append(kind).append("s\":").append(join(all(kind.toLowerCase()).stream(),
                    r -> "{\"Id\":" + q(r[1]) + ",\"Abbrev\":" + q(r[2]) + ",\"Name\":" + q(r[3]) + "}"));
        return json.append("}").toString();
    }
}
