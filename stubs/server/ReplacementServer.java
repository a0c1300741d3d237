// Stand-in for the designated-driver service's server: a small in-memory replacement of its
// HTTP API under /admin_2/port/, for running and testing the app without the real service.
// Drivers, the price table and the user agreement come from drivers.json, price.txt and
// protocol.txt in the data folder; users, orders, feedback and voice files live only while it runs.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request passes through serve: paths under /admin_2/voice/ return an uploaded file's bytes,
 * and other paths go by the name after /admin_2/port/ to the synchronized call, with a
 * form-encoded body merged into the query. Results are wrapped as {code,error,data}: a Refusal
 * gives code 1, a Flagged gives code 0 with a flag, an unknown name gives 404 and other runtime
 * errors 500. Users are keyed by phone and orders by id. An order's status moves from 0 to 1 on
 * grab, 1 to 2 on ride, 1 or 2 to 3 on finish, or 0 to 4 on cancel.
 */
public class ReplacementServer {

    static final String API = "/admin_2/port/";
    static final String VOICE = "/admin_2/voice/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Driver {
        String did, driver_no, driver_name, phone, count;
        double lat, lng;
    }

    static class User {
        int userid;
        String phone, username, pwd, enrollTime;
        int integral;
    }

    static class Order {
        int id;
        String phone, startName, endName, startX, startY, message, voice, voicePath, time;
        String status = "0", assign, driverId, driverName, driverPhone, grabTime, money, jiesuanTime, remark;
        boolean reported;
    }

    /** Thrown by a handler to answer {"code":1,"error":message}. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private final File voiceDir;
    private final List<Driver> drivers;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private int nextUserId = 1, nextOrderId = 1;
    private HttpServer http;
    private ExecutorService executor;

    private ReplacementServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.drivers = Arrays.asList(gson.fromJson(readText("drivers.json"), Driver[].class));
        this.voiceDir = Files.createTempDirectory("zxy-voice").toFile();
    }

    public static ReplacementServer start(String host, int port, File dataDir) throws IOException {
        ReplacementServer s = new ReplacementServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress(host, port), 0);
        s.http.createContext("/", s::serve);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        File[] files = voiceDir.listFiles();
        if (files != null)
            for (File f : files)
                f.delete();
        voiceDir.delete();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        ReplacementServer s = start("127.0.0.1", port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("ReplacementServer listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(VOICE)) {
                byte[] bytes = voiceBytes(path.substring(VOICE.length()));
                send(ex, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
                return;
            }
            String name = path.startsWith(API) ? path.substring(API.length()) : "";
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            // a form posted in the body (the account requests) counts as the query
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
                q.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1)));
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data = call(name, q, contentType, body);
                if (data == NOT_FOUND) {
                    send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                envelope.put("code", 0);
                envelope.put("error", data instanceof Flagged ? ((Flagged) data).error : "");
                envelope.put("data", data instanceof Flagged ? ((Flagged) data).data : data);
            } catch (Refusal r) {
                envelope.put("code", 1);
                envelope.put("error", r.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Object NOT_FOUND = new Object();

    /** A success (code 0) whose data carries a refusal flag, with the reason in the envelope's error. */
    static class Flagged {
        final String error;
        final Object data;

        Flagged(String flag, String error) {
            this.error = error;
            this.data = map("flag", flag);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String p(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : v;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String readText(String file) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- the API

    private synchronized Object call(String name, Map<String, String> q, String contentType, byte[] body)
            throws IOException {
        switch (name) {
            case "userAdd_port.php": return userAdd(p(q, "hphone"), p(q, "username"), p(q, "userpwd"));
            case "userLogin_port.php": return userObj(login(p(q, "phone"), p(q, "userpwd")));
            case "myMessage.php": return myMessage(user(p(q, "phone")));
            case "userUpdate_phone.php": return updatePhone(p(q, "once_phone"), p(q, "new_phone"));
            case "userUpdate_pwd.php": return updatePwd(p(q, "phone"), p(q, "once_pwd"), p(q, "new_pwd"));
            case "userIdea_port.php": return idea(p(q, "phone"), p(q, "idea"));
            case "price_port.php": return map("flag", "0", "content", readText("price.txt"));
            case "user_protocol.php": return map("flag", "0", "content", readText("protocol.txt"));
            case "indent_port.php": return addOrder(q);
            case "myPage.php": return map("list", ordersOf(p(q, "phone")));
            case "userIndent_cancel.php": return cancel(p(q, "indent_id"), p(q, "remark"));
            case "userIndent_delete.php": return delete(p(q, "indent_id"), p(q, "number"));
            case "userStatus_ride.php": return ride(p(q, "indent_id"));
            case "driverList.php": return driverList(p(q, "user_x"), p(q, "user_y"));
            case "driver_location.php": return driverLocation(p(q, "user_phone"));
            case "userAwaitIndent_port.php": return awaitIndent(p(q, "user_phone"));
            case "think_port.php": return think(p(q, "place_name"), p(q, "user_phone"));
            case "voice_port.php": return upload(contentType, body, p(q, "myFile"));
            case "driverGrab.php": return grab(p(q, "indent_id"), p(q, "did"));
            case "driverFinish.php": return finish(p(q, "indent_id"), p(q, "money"));
            default: return NOT_FOUND;
        }
    }

    // ----- accounts

    private User user(String phone) {
        User u = users.get(phone);
        if (u == null)
            throw new Refusal("该手机号未注册");
        return u;
    }

    private static Map<String, Object> userObj(User u) {
        return map("phone", u.phone, "enroll_time", u.enrollTime);
    }

    private Object userAdd(String phone, String username, String pwd) {
        if (phone.isEmpty() || pwd.isEmpty())
            throw new Refusal("手机号和密码不能为空");
        if (users.containsKey(phone))
            throw new Refusal("该手机号已注册");
        User u = new User();
        u.userid = nextUserId++;
        u.phone = phone;
        u.username = username;
        u.pwd = pwd;
        u.enrollTime = now();
        users.put(phone, u);
        return userObj(u);
    }

    private User login(String phone, String pwd) {
        User u = user(phone);
        if (!u.pwd.equals(pwd))
            throw new Refusal("密码错误");
        return u;
    }

    private Object myMessage(User u) {
        return map("userid", String.valueOf(u.userid), "username", u.username, "add_time", u.enrollTime,
                "integral", String.valueOf(u.integral), "hphone", u.phone);
    }

    private Object updatePhone(String oldPhone, String newPhone) {
        User u = user(oldPhone);
        if (newPhone.isEmpty())
            throw new Refusal("请输入新手机号");
        if (users.containsKey(newPhone))
            throw new Refusal("该手机号已被使用");
        users.remove(oldPhone);
        u.phone = newPhone;
        users.put(newPhone, u);
        for (Order o : orders.values())
            if (o.phone.equals(oldPhone))
                o.phone = newPhone;
        for (Map<String, Object> f : feedback)
            if (oldPhone.equals(f.get("phone")))
                f.put("phone", newPhone);
        return userObj(u);
    }

    private Object updatePwd(String phone, String oldPwd, String newPwd) {
        User u = users.get(phone);
        if (u == null)
            return new Flagged("2", "用户不存在");
        if (!u.pwd.equals(oldPwd))
            return new Flagged("1", "原密码错误");
        if (newPwd.isEmpty())
            return new Flagged("3", "新密码不能为空");
        u.pwd = newPwd;
        return new Flagged("0", "");
    }

    private Object idea(String phone, String idea) {
        if (idea.trim().isEmpty())
            throw new Refusal("请输入反馈内容");
        feedback.add(map("phone", phone, "idea", idea, "time", now()));
        System.out.println("feedback from " + phone + ": " + idea);
        return null;
    }

    // ----- orders

    private Order order(String id) {
        Order o = null;
        try {
            o = orders.get(Integer.valueOf(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (o == null)
            throw new Refusal("订单不存在");
        return o;
    }

    private Driver driver(String did) {
        for (Driver d : drivers)
            if (d.did.equals(did))
                return d;
        return null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, Object> orderInfo(Order o) {
        return map("indent_id", String.valueOf(o.id), "start_name", nz(o.startName), "phone", o.phone,
                "message", nz(o.message), "voice", nz(o.voice), "voice_path", nz(o.voicePath),
                "end_name", nz(o.endName), "time", o.time, "status", o.status,
                "driver_name", nz(o.driverName), "driver_phone", nz(o.driverPhone),
                "money", nz(o.money), "jiesuan_time", nz(o.jiesuanTime));
    }

    private List<Order> newestFirst(String phone) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values())
            if (o.phone.equals(phone))
                list.add(o);
        list.sort(Comparator.comparingInt((Order o) -> o.id).reversed());
        return list;
    }

    private Object addOrder(Map<String, String> q) throws IOException {
        User u = user(p(q, "hphone"));
        Order o = new Order();
        o.phone = u.phone;
        o.startName = p(q, "start_name");
        o.endName = p(q, "end_name");
        o.startX = p(q, "start_x");
        o.startY = p(q, "start_y");
        o.message = p(q, "message");
        o.assign = p(q, "assign");
        String voic = p(q, "voic");
        if (!voic.isEmpty()) {
            if (voiceBytes(voic) == null)
                throw new Refusal("语音文件不存在，请重新上传");
            o.voice = voic;
            o.voicePath = "admin_2/voice/" + URLEncoder.encode(voic, StandardCharsets.UTF_8).replace("+", "%20");
        }
        if (o.endName.isEmpty() && o.voice == null)
            throw new Refusal("请输入目的地");
        if ("1".equals(o.assign)) {
            if (driver(p(q, "driver_id")) == null)
                throw new Refusal("所选司机不存在");
            o.driverId = p(q, "driver_id");
        }
        o.id = nextOrderId++;
        o.time = now();
        orders.put(o.id, o);
        return map("indent_id", String.valueOf(o.id));
    }

    private List<Object> ordersOf(String phone) {
        List<Object> list = new ArrayList<>();
        for (Order o : newestFirst(phone))
            list.add(orderInfo(o));
        return list;
    }

    private Object cancel(String id, String remark) {
        Order o = order(id);
        if (!"0".equals(o.status))
            throw new Refusal("订单已被接单或已结束，不能取消");
        o.status = "4";
        o.remark = remark;
        return null;
    }

    private Object delete(String ids, String number) {
        List<Integer> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty())
                continue;
            Integer key;
            try {
                key = Integer.valueOf(id.trim());
            } catch (NumberFormatException e) {
                key = null;
            }
            if (key == null || !orders.containsKey(key))
                return new Flagged("1", "订单" + id.trim() + "不存在");
            found.add(key);
        }
        if (found.isEmpty())
            return new Flagged("1", "请选择要删除的订单");
        if (!number.isEmpty() && !number.equals(String.valueOf(found.size())))
            return new Flagged("2", "订单数量不符");
        for (Integer key : found)
            orders.remove(key);
        return map("flag", "0");
    }

    private Object ride(String id) {
        Order o = order(id);
        if (!"1".equals(o.status))
            throw new Refusal("订单尚未被司机接单或已上车");
        o.status = "2";
        return null;
    }

    // ----- drivers

    private Object driverList(String x, String y) {
        double lat, lng;
        try {
            lat = Double.parseDouble(x);
            lng = Double.parseDouble(y);
        } catch (NumberFormatException e) {
            throw new Refusal("无法获取您的位置");
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180))
            throw new Refusal("无法获取您的位置");
        double cos = Math.cos(Math.toRadians(lat));
        List<Driver> sorted = new ArrayList<>(drivers);
        sorted.sort(Comparator.comparingDouble(
                (Driver d) -> Math.pow(d.lat - lat, 2) + Math.pow((d.lng - lng) * cos, 2)));
        List<Object> list = new ArrayList<>();
        for (Driver d : sorted)
            list.add(map("did", d.did, "driver_no", d.driver_no, "driver_name", d.driver_name,
                    "phone", d.phone, "count", d.count));
        return map("list", list);
    }

    private Object driverLocation(String phone) {
        for (Order o : newestFirst(phone)) {
            if ("1".equals(o.status) || "2".equals(o.status)) {
                Driver d = driver(o.driverId);
                return map("flag", "0", "driver_name", o.driverName, "driver_phone", o.driverPhone,
                        "driver_x", d.lat, "driver_y", d.lng, "grab_time", o.grabTime);
            }
        }
        return map("flag", "1");
    }

    private Object awaitIndent(String phone) {
        List<Order> list = newestFirst(phone);
        for (int i = list.size() - 1; i >= 0; i--) {
            Order o = list.get(i);
            if ("1".equals(o.status) && !o.reported) {
                o.reported = true;
                return map("flag", "0", "orderinfo", orderInfo(o), "driver_name", o.driverName,
                        "driver_phone", o.driverPhone, "grab_time", o.grabTime);
            }
        }
        return map("flag", "1");
    }

    private Object think(String text, String phone) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Order o : newestFirst(phone))
            if (!nz(o.endName).isEmpty() && o.endName.contains(text))
                names.add(o.endName);
        List<Object> list = new ArrayList<>();
        for (String n : names)
            list.add(map("name", n));
        return map("list", list);
    }

    // ----- the driver's side (another program in the real service)

    private Object grab(String id, String did) {
        Order o = order(id);
        Driver d = driver(did);
        if (d == null)
            throw new Refusal("司机不存在");
        if (!"0".equals(o.status))
            throw new Refusal("订单已被接单或已结束");
        if ("1".equals(o.assign) && !did.equals(o.driverId))
            throw new Refusal("该订单已指定其他司机");
        o.status = "1";
        o.driverId = d.did;
        o.driverName = d.driver_name;
        o.driverPhone = d.phone;
        o.grabTime = now();
        return orderInfo(o);
    }

    private Object finish(String id, String money) {
        Order o = order(id);
        if (!"1".equals(o.status) && !"2".equals(o.status))
            throw new Refusal("订单不在行程中，不能结算");
        try {
            if (Double.parseDouble(money) < 0)
                throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Refusal("金额无效");
        }
        o.status = "3";
        o.money = money;
        o.jiesuanTime = now();
        return orderInfo(o);
    }

    // ----- voice files

    private static boolean badName(String name) {
        return name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..");
    }

    private synchronized byte[] voiceBytes(String name) throws IOException {
        File f = new File(voiceDir, name);
        return badName(name) || !f.isFile() ? null : Files.readAllBytes(f.toPath());
    }

    private Object upload(String contentType, byte[] body, String queryName) throws IOException {
        String boundary = null;
        if (contentType != null)
            for (String part : contentType.split(";"))
                if (part.trim().startsWith("boundary="))
                    boundary = part.trim().substring("boundary=".length()).replace("\"", "");
        if (boundary == null)
            throw new Refusal("没有上传文件");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2; // skip "\r\n" (or "--" at the end)
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0)
                break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0)
                break;
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (headerParam(headers, "name").equals("myFile")) {
                String name = headerParam(headers, "filename");
                if (name.isEmpty())
                    name = queryName;
                if (badName(name))
                    throw new Refusal("文件名无效");
                Files.write(new File(voiceDir, name).toPath(), Arrays.copyOfRange(body, headEnd + 4, next));
                return map("flag", "0");
            }
            pos = next + 2;
        }
        throw new Refusal("没有上传文件");
    }

    /** The value of name="..." in a part's Content-Disposition header, or "". */
    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        String h = headers.replace(";", "; ");
        int i = h.indexOf(key);
        if (i < 0)
            return "";
        int end = h.indexOf('"', i + key.length());
        return end < 0 ? "" : h.substring(i + key.length(), end);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
