// Stand-in for the app's HTTP servers (every *.example host, reached through the JVM proxy settings).
package com.selleto.stubs;

import com.selleto.util.FtpConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * One HTTP server for all the app's hosts; requests arrive through the proxy with absolute URIs
 * and are dispatched on the path only. Data comes from stubs/data.
 */
public final class StandInServer {
    /** The placeholder literal the app appends to the password before hashing (UserInfoClickListener). */
    static final String SALT = "SALT_PLACEHOLDER";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class User {
        public final String id;
        public final String password;
        public final int grade;
        public final int sex;

        User(String id, String password, int grade, int sex) {
            this.id = id;
            this.password = password;
            this.grade = grade;
            this.sex = sex;
        }
    }

    /** One catalogue package: its metadata and the package bytes built from its XML source. */
    public static final class Entry {
        public final String fileId;
        public final String fileName;
        public final String title;
        public final int ageDays;
        public final int subject;
        public final int grade;
        public final int version;
        public final int column;
        public final byte[] bytes;

        Entry(String[] f, byte[] bytes) {
            fileId = f[0];
            fileName = f[1];
            title = f[2];
            ageDays = Integer.parseInt(f[3]);
            subject = Integer.parseInt(f[4]);
            grade = Integer.parseInt(f[5]);
            version = Integer.parseInt(f[6]);
            column = Integer.parseInt(f[7]);
            this.bytes = bytes;
        }

        /** Path under /kejian/: '@' becomes '/', plus ".csw" unless the name holds ".mer". */
        public String path() {
            String p = fileName.replace("@", "/");
            return fileName.contains(".mer") ? p : p + ".csw";
        }

        /** The name the app stores the file under in files/. */
        public String localName() {
            String p = path();
            return p.substring(p.indexOf('/') + 1);
        }

        public LocalDate publishDate() {
            // The publish date is relative to today, so it moves every day: an entry with ageDays
            // 3 is always dated three days before the current date.
            return LocalDate.now().minusDays(ageDays);
        }
    }

    /** A question sent by a student; response, answerDate and replyImgName are set by the teacher's reply. */
    public static final class Question {
        public final String userId;
        public final String subject;
        public final String topic;
        public final String content;
        public final String askDate;
        public final String imgName;
        public volatile String response;
        public volatile String answerDate;
        public volatile String replyImgName = "";

        Question(String userId, String subject, String topic, String content, String askDate, String imgName) {
            this.userId = userId;
            this.subject = subject;
            this.topic = topic;
            this.content = content;
            this.askDate = askDate;
            this.imgName = imgName;
        }
    }

    private record Reply(int status, String type, byte[] body) {
        static Reply xml(String s) {
            return new Reply(200, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String title, String inner) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head><body><h3>" + esc(title) + "</h3>" + inner + "</body></html>";
            return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static volatile String publishedVersion;

    /** Publishes the version that the update manifest announces for the apk it serves (null: back to update/version.txt). */
    public static void setPublishedVersion(String version) {
        publishedVersion = version;
    }

    public static String publishedVersion() {
        String v = publishedVersion;
        if (v != null) {
            return v;
        }
        try {
            return new String(Files.readAllBytes(new File(dataDir(), "update/version.txt").toPath()),
                    StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File dataDir() {
        return new File("stubs/data");
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final StandInFtp ftp;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Entry> catalogue = new ArrayList<>();
    private final Map<String, Map<String, String>> tests = new LinkedHashMap<>();
    private final List<Question> questions = new ArrayList<>();

    private StandInServer(StandInFtp ftp) throws IOException {
        this.ftp = ftp;
        loadUsers();
        loadCatalogue();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the FTP stand-in (teacher reply pictures go to its root, question/&lt;user&gt;/&lt;name&gt;)
     * and this server, and points the JVM's proxy settings and FtpConfig at them.
     */
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer(StandInFtp.start(Files.createTempDirectory("ftp").toFile()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        FtpConfig.hostAddress = "127.0.0.1";
        FtpConfig.ftpPort = server.ftp.port();
        return server;
    }

    public File ftpRoot() {
        return ftp.root();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        ftp.stop();
    }

    public synchronized void addUser(String id, String password, int grade, int sex) {
        users.put(id, new User(id, password, grade, sex));
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    public synchronized List<Entry> catalogue() {
        return new ArrayList<>(catalogue);
    }

    public synchronized Entry entry(String fileId) {
        for (Entry e : catalogue) {
            if (e.fileId.equals(fileId)) {
                return e;
            }
        }
        return null;
    }

    /** TestID → raw upload XML, of one user. */
    public synchronized Map<String, String> uploadedTests(String user) {
        return new LinkedHashMap<>(tests.getOrDefault(user, Map.of()));
    }

    public synchronized List<Question> questions(String user) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions) {
            if (q.userId.equals(user)) {
                list.add(q);
            }
        }
        return list;
    }

    /**
     * The teacher's reply to (user, askDate): sets Response and AnswerDate (now); with a non-empty
     * imgName puts the picture (img, or the placeholder PNG when img is null) on the FTP root under
     * question/&lt;user&gt;/&lt;imgName&gt;. Returns false when there is no such question.
     */
    public boolean reply(String user, String askDate, String response, String imgName, byte[] img) throws IOException {
        Question q = find(user, askDate);
        if (q == null) {
            return false;
        }
        String name = imgName == null ? "" : imgName.trim();
        if (!name.isEmpty()) {
            File dir = new File(ftp.root(), "question/" + user);
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), img != null ? img : placeholderPng());
        }
        q.response = response == null ? "" : response;
        q.replyImgName = name;
        q.answerDate = LocalDateTime.now().format(DATE_TIME);
        return true;
    }

    public static byte[] placeholderPng() throws IOException {
        return Files.readAllBytes(new File(dataDir(), "packages/dot.png").toPath());
    }

    public synchronized Question find(String user, String askDate) {
        for (Question q : questions) {
            if (q.userId.equals(user) && q.askDate.equals(askDate)) {
                return q;
            }
        }
        return null;
    }

    private void loadUsers() throws IOException {
        for (String line : Files.readAllLines(new File(dataDir(), "users.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            addUser(f[0], f[1], Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim()));
        }
    }

    private void loadCatalogue() throws IOException {
        File dir = new File(dataDir(), "packages");
        for (String line : Files.readAllLines(new File(dataDir(), "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            byte[] xml = Files.readAllBytes(new File(dir, f[8]).toPath());
            Map<String, byte[]> media = new LinkedHashMap<>();
            if (!f[9].trim().equals("-")) {
                for (String m : f[9].split(",")) {
                    media.put(m.trim(), Files.readAllBytes(new File(dir, m.trim()).toPath()));
                }
            }
            byte[] pkg = PackageMaker.build(f[2], Integer.parseInt(f[5]), Integer.parseInt(f[4]),
                    Integer.parseInt(f[6]), Integer.parseInt(f[7]), f[0], f[8], xml, media);
            catalogue.add(new Entry(f, pkg));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any exception while reading or routing, including a bad number in a request, becomes
            // a plain-text 500 carrying the exception text rather than the XML the endpoint would
            // give.
            r = Reply.text(500, "stand-in error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length);
        ex.getResponseBody().write(r.body());
        ex.close();
    }

    private Reply route(String method, String path, String query, String body) throws Exception {
        boolean post = "POST".equals(method);
        // Dispatch uses the path alone, so the host name and query string never choose the
        // handler, and the method matters only for reguser.aspx, where a POST registers and
        // anything else returns the form.
        switch (path) {
            case "/android_v5/appinterface/UrlLogon.ashx":
                return login(body);
            case "/kejian/update/android/zxb_biaozhunban_update.xml":
                return Reply.xml("<Update><Version>" + esc(publishedVersion()) + "</Version></Update>");
            case "/kejian/update/android/zxb_biaozhunban.apk":
                return new Reply(200, "application/vnd.android.package-archive",
                        Files.readAllBytes(new File(dataDir(), "update/zxb_biaozhunban.apk").toPath()));
            case "/android_v5/regcd/reguser.aspx":
                return post ? register(form(body)) : registerForm();
            case "/android_v5/userinfo/index.aspx":
                return userInfo(form(query));
            case "/android_v5/appinterface/GetServerTime.ashx":
                // The server time comes from this machine's local clock.
                return Reply.text(200, LocalDateTime.now().format(DATE_TIME));
            case "/android_v5/appinterface/GetFileList.ashx":
                return fileList(body);
            case "/Android_Question/appinterface/upload.ashx":
                return upload(body);
            case "/Android_Question/appinterface/download.ashx":
                return download(body);
            default:
                if (path.startsWith("/kejian/")) {
                    String p = path.substring("/kejian/".length());
                    for (Entry e : catalogue()) {
                        if (e.path().equals(p)) {
                            return new Reply(200, "application/octet-stream", e.bytes);
                        }
                    }
                }
                return Reply.text(404, "not found: " + path);
        }
    }

    private Reply login(String body) {
        try {
            Element root = parse(stripData(body)).getDocumentElement();
            User u = user(text(root, "UserId"));
            // The password is compared as sent, character for character, with the stored one, and
            // no hashing happens here.
            if (u != null && u.password.equals(text(root, "Password"))) {
                // A successful logon always reports IsStudyCardValid as 0, whatever the user.
                return Reply.xml("<Logon><Result>0</Result><UserInfo><UserId>" + esc(u.id) + "</UserId><Grade>" + u.grade
                        + "</Grade><Sex>" + u.sex + "</Sex><IsStudyCardValid>0</IsStudyCardValid></UserInfo></Logon>");
            }
        } catch (Exception e) {
            // unreadable request: same answer as wrong credentials
        }
        return Reply.xml("<Logon><Result>1</Result></Logon>");
    }

    private static Reply registerForm() {
        return Reply.html(200, "注册",
                "<form method=\"post\" action=\"reguser.aspx\">"
                        + "<p>用户名 <input name=\"UserId\"></p>"
                        + "<p>密码 <input name=\"Password\" type=\"password\"></p>"
                        + "<p>年级 <input name=\"Grade\" value=\"4\"></p>"
                        + "<p>性别 <select name=\"Sex\"><option value=\"0\">男</option><option value=\"1\">女</option></select></p>"
                        + "<p><input type=\"submit\" value=\"注册\"> "
                        + "<button type=\"button\" onclick=\"demo.reject()\">关闭</button></p></form>");
    }

    private Reply register(Map<String, String> f) {
        String id = f.getOrDefault("UserId", "").trim();
        String pw = f.getOrDefault("Password", "").trim();
        int grade;
        int sex;
        try {
            grade = Integer.parseInt(f.getOrDefault("Grade", "").trim());
            sex = Integer.parseInt(f.getOrDefault("Sex", "").trim());
        } catch (NumberFormatException e) {
            return Reply.html(400, "注册失败", "<p>年级和性别必须是数字。</p>" + backButton());
        }
        if (id.isEmpty() || pw.isEmpty() || (sex != 0 && sex != 1)) {
            return Reply.html(400, "注册失败", "<p>请填写用户名和密码。</p>" + backButton());
        }
        synchronized (this) {
            if (users.containsKey(id)) {
                return Reply.html(409, "注册失败", "<p>用户名已存在。</p>" + backButton());
            }
            addUser(id, pw, grade, sex);
        }
        return Reply.html(200, "注册成功", "<p>用户 " + esc(id) + " 注册成功，请登录。</p>"
                + "<button type=\"button\" onclick=\"demo.reject()\">关闭</button>");
    }

    private static String backButton() {
        return "<button type=\"button\" onclick=\"android.returnPre()\">返回</button>";
    }

    private Reply userInfo(Map<String, String> q) {
        User u = user(q.getOrDefault("UserId", ""));
        // The check succeeds only when the id parameter equals the lowercase hex MD5 of the stored
        // password followed by SALT; an unknown UserId gets the same 403 page.
        if (u == null || !md5Hex(u.password + SALT).equals(q.get("id"))) {
            return Reply.html(403, "拒绝访问", "<p>用户信息校验失败。</p>"
                    + "<button type=\"button\" onclick=\"demo.reject()\">关闭</button>");
        }
        return Reply.html(200, "用户信息", "<p>用户名：" + esc(u.id) + "</p><p>年级：" + u.grade + "</p><p>性别："
                + (u.sex == 1 ? "女" : "男") + "</p><button type=\"button\" onclick=\"demo.reject()\">关闭</button>");
    }

    private Reply fileList(String body) {
        StringBuilder sb = new StringBuilder("<FileList>");
        try {
            Element root = parse(stripData(body)).getDocumentElement();
            User u = user(text(root, "UserId"));
            LocalDate begin = LocalDate.parse(text(root, "BeginDate").trim());
            LocalDate end = LocalDate.parse(text(root, "EndDate").trim());
            for (Entry e : catalogue()) {
                LocalDate d = e.publishDate();
                // An unknown or missing UserId gives an empty FileList rather than an error, and
                // both BeginDate and EndDate count as inside the range.
                if (u == null || e.grade != u.grade || d.isBefore(begin) || d.isAfter(end)) {
                    continue;
                }
                sb.append("<FileInfo><FileId>").append(esc(e.fileId)).append("</FileId><FileName>").append(esc(e.fileName))
                        .append("</FileName><Title>").append(esc(e.title)).append("</Title><PublishDate>").append(d)
                        .append(" 08:00:00</PublishDate><Subject>").append(e.subject).append("</Subject><Grade>")
                        .append(e.grade).append("</Grade><Version>").append(e.version).append("</Version><ColumnIdx>")
                        .append(e.column).append("</ColumnIdx><FileSize>").append(e.bytes.length)
                        .append("</FileSize></FileInfo>\n");
            }
        } catch (Exception e) {
            // unreadable request: empty list
        }
        return Reply.xml(sb.append("</FileList>").toString());
    }

    private Reply upload(String body) {
        try {
            String xml = URLDecoder.decode(stripData(body), StandardCharsets.UTF_8);
            Document doc = parse(xml);
            NodeList qs = doc.getElementsByTagName("Question");
            if (qs.getLength() > 0) {
                List<Question> parsed = new ArrayList<>();
                for (int i = 0; i < qs.getLength(); i++) {
                    Element q = (Element) qs.item(i);
                    String user = text(q, "UserId");
                    String askDate = text(q, "AskDate");
                    if (user == null || user.isEmpty() || askDate == null || askDate.isEmpty()) {
                        return Reply.xml("<UploadResult>1</UploadResult>");
                    }
                    parsed.add(new Question(user, nz(text(q, "Subject")), nz(text(q, "Topic")), nz(text(q, "Content")),
                            askDate, nz(text(q, "ImgName"))));
                }
                synchronized (this) {
                    for (Question q : parsed) {
                        // A question with the same user and AskDate as an earlier one replaces it,
                        // so re-sending a question drops any reply it already had.
                        questions.removeIf(o -> o.userId.equals(q.userId) && o.askDate.equals(q.askDate));
                        questions.add(q);
                    }
                }
                return Reply.xml("<UploadResult>0</UploadResult>");
            }
            NodeList ts = doc.getElementsByTagName("Test");
            if (ts.getLength() == 0) {
                return Reply.xml("<UploadResult>1</UploadResult>");
            }
            // Only the first Test element is read, and a new upload with the same TestID for the
            // same user overwrites the stored XML.
            Element t = (Element) ts.item(0);
            String user = text(t, "UserId");
            String testId = text(t, "TestID");
            if (user == null || testId == null || testId.isEmpty()) {
                return Reply.xml("<UploadResult>1</UploadResult>");
            }
            synchronized (this) {
                tests.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(testId, xml);
            }
            return Reply.xml("<UploadResult>0</UploadResult>");
        } catch (Exception e) {
            return Reply.xml("<UploadResult>1</UploadResult>");
        }
    }

    private Reply download(String body) {
        StringBuilder sb = new StringBuilder("<Download>");
        try {
            String user = text(parse(stripData(body)).getDocumentElement(), "UserId");
            for (Question q : questions(user == null ? "" : user)) {
                // Questions the teacher has not answered yet are left out of the download.
                if (q.answerDate == null) {
                    continue;
                }
                sb.append("<Question><Topic>").append(esc(q.topic)).append("</Topic><Content>").append(esc(q.content))
                        .append("</Content><Subject>").append(esc(q.subject)).append("</Subject><AskDate>")
                        .append(esc(q.askDate)).append("</AskDate><Response>").append(esc(q.response))
                        .append("</Response><AnswerDate>").append(esc(q.answerDate)).append("</AnswerDate><ReplyImgName>")
                        .append(esc(q.replyImgName)).append("</ReplyImgName></Question>\n");
            }
        } catch (Exception e) {
            // unreadable request: nothing to hand out
        }
        return Reply.xml(sb.append("</Download>").toString());
    }

    private static String stripData(String body) {
        return body.startsWith("data=") ? body.substring(5) : body;
    }

    /** application/x-www-form-urlencoded (or a query string) → map; null → empty. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
            }

            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }

            public void fatalError(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        return b.parse(new InputSource(new StringReader(xml)));
    }

    private static String text(Element parent, String tag) {
        NodeList nl = parent.getElementsByTagName(tag);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
