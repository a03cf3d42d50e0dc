/* Stand-in for the app's backend server (its real host is not reachable here): the api/*.php
 * endpoints the app calls (form fields in, JSON out) and the media its data names, with the
 * pictures of the phone's accounts (media/photo/*, named in their ID tokens), on 127.0.0.1 at
 * a free port, doing the real work over a store seeded from seed.json. Each start gets a fresh
 * store. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final String LOGGED_OUT = "You are logged out. Please login again";
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparing((JSONObject v) -> v.optString("upload_date"))
            .thenComparingInt(v -> v.optInt("id")).reversed();
    private static final Comparator<JSONObject> MOST_DOWNLOADED = Comparator
            .comparingInt((JSONObject v) -> v.optInt("downloads")).reversed().thenComparing(NEWEST);
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;

    // The store. Rows are JSON objects in the seed's shape; media names are relative to /media/.
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> videos = new ArrayList<>();
    private final Map<Integer, JSONObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> languages = new LinkedHashMap<>();
    private final List<JSONObject> banners = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final Set<String> follows = new HashSet<>();           // "follower>followed"
    private final Map<String, String> tokens = new HashMap<>();    // access token -> user id
    private final Map<String, byte[]> files = new HashMap<>();     // media name -> bytes, null = placeholder
    private final SecureRandom random = new SecureRandom();
    private JSONObject ad;
    private int lastVideoId, lastUserId, lastFile;

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend server did not start", e);
        }
    }

    private BackendServer() throws IOException, JSONException {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/api/", this::api);
        server.createContext("/media/", this::media);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void seed() throws IOException, JSONException {
        JSONObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        for (JSONObject u : rows(seed.getJSONArray("users"))) {
            users.put(u.getString("id"), u);
            lastUserId = Math.max(lastUserId, u.getInt("id"));
            if (!u.has("photo")) u.put("photo", "u" + u.getString("id") + ".png");
            files.put(u.getString("photo"), null);
        }
        for (JSONObject c : rows(seed.getJSONArray("categories"))) {
            categories.put(c.getInt("id"), c);
            files.put(c.getString("image"), null);
        }
        for (JSONObject l : rows(seed.getJSONArray("languages")))
            languages.put(l.getInt("id"), l);
        for (JSONObject b : rows(seed.getJSONArray("banners"))) {
            banners.add(b);
            files.put(b.getString("image"), null);
        }
        ad = seed.getJSONObject("ad");
        files.put(ad.getString("image"), null);
        JSONArray f = seed.getJSONArray("follows");
        for (int i = 0; i < f.length(); i++)
            follows.add(f.getJSONArray(i).getString(0) + ">" + f.getJSONArray(i).getString(1));
        for (JSONObject v : rows(seed.getJSONArray("videos")))
            addVideo(v);
    }

    private void addVideo(JSONObject v) throws JSONException {
        int id = v.getInt("id");
        lastVideoId = Math.max(lastVideoId, id);
        if (!v.has("video")) v.put("video", "v" + id + ".mp4");
        v.put("thumb", "t" + id + ".png");
        files.putIfAbsent(v.getString("video"), null);
        files.put(v.getString("thumb"), null);
        videos.add(v);
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject answer;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            String endpoint = ex.getRequestURI().getPath().substring("/api/".length());
            synchronized (this) {
                answer = call(endpoint, p);
            }
            if (answer == null) {
                code = 404;
                answer = status("failed", "Unknown endpoint " + endpoint);
            }
        } catch (Exception e) {
            code = 500;
            answer = new JSONObject(Map.of("status", "failed", "message", String.valueOf(e)));
        }
        send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
    }

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        byte[] data;
        synchronized (this) {
            if (!files.containsKey(name) && !name.startsWith("photo/")) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
            }
            data = files.get(name);
        }
        if (data == null) data = Media.generate(name);
        int code = 200;
        long from = 0, to = data.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, code, Media.type(name), Arrays.copyOfRange(data, (int) from, (int) to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private JSONObject call(String endpoint, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "latest.php": return latest(p, false);
            case "following_videos.php": return latest(p, true);
            case "trending.php": return trending(p);
            case "categoryvideos.php": return categoryVideos(p);
            case "search.php": return search(p);
            case "uservideos.php": return page(videos.stream().filter(v -> v.optString("uploaded_by").equals(arg(p, "id"))), NEWEST, p);
            case "videodetails.php": return page(videos.stream().filter(v -> String.valueOf(v.optInt("id")).equals(arg(p, "id"))), NEWEST, Map.of());
            case "categories.php": return categories();
            case "myprofile.php": return myProfile(p, true);
            case "profileforedit.php": return myProfile(p, false);
            case "userprofile.php": return userProfile(p);
            case "update_profile.php": return updateProfile(p);
            case "upload_profile_pic.php": return uploadProfilePic(p);
            case "discoverpeople.php": return discoverPeople(p);
            case "followers.php": return people(p, true);
            case "following.php": return people(p, false);
            case "followunfollow.php": return followUnfollow(p);
            case "following_status.php": return followingStatus(p);
            case "report.php": return report(p);
            case "adddownload.php": return addDownload(p);
            case "deletevideo.php": return deleteVideo(p);
            case "updatefcm.php": return updateFcm(p);
            case "logout.php": return logout(p);
            case "login.php": return login(p);
            case "upload.php": return upload(p);
            default: return null;
        }
    }

    // ---- videos ----

    private JSONObject latest(Map<String, String> p, boolean following) throws JSONException {
        long largest = number(arg(p, "largestid"), 0);
        String viewer = arg(p, "userid");
        Stream<JSONObject> s = videos.stream().filter(v -> largest <= 0 || v.optInt("id") <= largest);
        s = following ? s.filter(v -> follows.contains(viewer + ">" + v.optString("uploaded_by")))
                : s.filter(inLanguages(arg(p, "language")));
        JSONObject answer = page(s, NEWEST, p);
        if (!following && number(arg(p, "start"), 0) <= 0) {
            JSONArray list = new JSONArray();
            for (JSONObject b : banners)
                list.put(new JSONObject().put("image", url(b.getString("image")))
                        .put("link", url(b.getString("link"))).put("title", b.getString("title")));
            answer.put("banners", list.length() == 0 ? JSONObject.NULL : list);
        }
        return answer;
    }

    private JSONObject trending(Map<String, String> p) throws JSONException {
        return page(videos.stream().filter(inLanguages(arg(p, "language"))), MOST_DOWNLOADED, p)
                .put("ad_image", url(ad.getString("image"))).put("ad_link", url(ad.getString("link")));
    }

    private JSONObject categoryVideos(Map<String, String> p) throws JSONException {
        String id = arg(p, "id");
        Stream<JSONObject> s = arg(p, "type").equals("language")
                ? videos.stream().filter(v -> String.valueOf(v.optInt("lid")).equals(id))
                : videos.stream().filter(v -> String.valueOf(v.optInt("cid")).equals(id)).filter(inLanguages(arg(p, "language")));
        return page(s, arg(p, "order").equals("downloads") ? MOST_DOWNLOADED : NEWEST, p);
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        String keyword = arg(p, "keyword").toLowerCase();
        return page(videos.stream().filter(v -> !keyword.isEmpty() && v.optString("title").toLowerCase().contains(keyword)), NEWEST, p);
    }

    /** One page (start/limit) of the sorted videos as "videos", or JSON null when it is empty. */
    private JSONObject page(Stream<JSONObject> s, Comparator<JSONObject> order, Map<String, String> p) throws JSONException {
        long start = Math.max(0, number(arg(p, "start"), 0)), limit = Math.max(0, number(arg(p, "limit"), 20));
        JSONArray list = new JSONArray();
        for (JSONObject v : s.sorted(order).skip(start).limit(limit).collect(Collectors.toList()))
            list.put(video(v));
        return status("success", null).put("videos", list.length() == 0 ? JSONObject.NULL : list);
    }

    private JSONObject video(JSONObject v) throws JSONException {
        JSONObject u = users.get(v.getString("uploaded_by"));
        return new JSONObject().put("id", v.getInt("id")).put("title", v.getString("title"))
                .put("video_url", url(v.getString("video"))).put("video_thumb", url(v.getString("thumb")))
                .put("uploaded_by", v.getString("uploaded_by")).put("downloads", v.getInt("downloads"))
                .put("name", u.optString("name")).put("custom_username", u.optString("custom_username"))
                .put("photo_url", url(u.getString("photo"))).put("trusted", u.optInt("trusted"))
                .put("cid", v.getInt("cid")).put("cname", categories.get(v.getInt("cid")).getString("name"))
                .put("lid", v.getInt("lid")).put("comments", v.optInt("comments"))
                .put("upload_date", v.getString("upload_date"));
    }

    private static Predicate<JSONObject> inLanguages(String commaList) {
        Set<String> ids = Arrays.stream(commaList.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
        return v -> ids.isEmpty() || ids.contains(String.valueOf(v.optInt("lid")));
    }

    private JSONObject categories() throws JSONException {
        JSONArray c = new JSONArray(), l = new JSONArray();
        for (JSONObject x : categories.values())
            c.put(new JSONObject().put("id", x.getInt("id")).put("name", x.getString("name")).put("image", url(x.getString("image"))));
        for (JSONObject x : languages.values())
            l.put(new JSONObject().put("id", x.getInt("id")).put("language", x.getString("language")));
        return status("success", null).put("categories", c).put("languages", l);
    }

    // ---- profiles ----

    /** The user object of "details"; email and mobile only for the user's own screens. */
    private JSONObject profile(JSONObject u, boolean own) throws JSONException {
        JSONObject o = new JSONObject().put("id", u.getString("id")).put("name", u.optString("name"))
                .put("custom_username", u.optString("custom_username")).put("photo_url", url(u.getString("photo")))
                .put("bio", u.optString("bio")).put("trusted", u.optInt("trusted")).put("gender", u.optString("gender"))
                .put("facebook", u.optString("facebook")).put("tiktok", u.optString("tiktok"))
                .put("instagram", u.optString("instagram")).put("youtube", u.optString("youtube"));
        return own ? o.put("email", u.optString("email")).put("mobile", u.optString("mobile")) : o;
    }

    private JSONObject withCounts(JSONObject answer, String id) throws JSONException {
        List<JSONObject> own = videos.stream().filter(v -> v.optString("uploaded_by").equals(id)).collect(Collectors.toList());
        return answer.put("followers", follows.stream().filter(f -> f.endsWith(">" + id)).count())
                .put("following", follows.stream().filter(f -> f.startsWith(id + ">")).count())
                .put("videos", own.size()).put("downloads", own.stream().mapToInt(v -> v.optInt("downloads")).sum());
    }

    private JSONObject myProfile(Map<String, String> p, boolean counts) throws JSONException {
        String id = arg(p, "profile_id");
        if (!signedIn(id, p)) return status("logout", LOGGED_OUT);
        JSONObject answer = status("success", null).put("details", new JSONArray().put(profile(users.get(id), true)));
        return counts ? withCounts(answer, id) : answer;
    }

    private JSONObject userProfile(Map<String, String> p) throws JSONException {
        String id = arg(p, "profile_id");
        JSONObject u = users.get(id);
        if (u == null) return status("failed", "User not found");
        return withCounts(status("success", null).put("details", new JSONArray().put(profile(u, false))), id)
                .put("follow", follows.contains(arg(p, "user_id") + ">" + id));
    }

    private JSONObject updateProfile(Map<String, String> p) throws JSONException {
        String id = arg(p, "id"), name = arg(p, "name"), username = arg(p, "username");
        if (!signedIn(id, p)) return status("logout", LOGGED_OUT);
        if (name.isEmpty()) return status("failed", "Enter Name");
        if (username.isEmpty()) return status("failed", "Enter Username");
        if (usernameTaken(username, id)) return status("failed", "Username already taken");
        users.get(id).put("name", name).put("custom_username", username).put("bio", arg(p, "bio"))
                .put("email", arg(p, "email")).put("mobile", arg(p, "phone")).put("gender", arg(p, "gender"));
        return status("success", "Profile updated");
    }

    private JSONObject uploadProfilePic(Map<String, String> p) throws JSONException {
        String id = arg(p, "id");
        if (!signedIn(id, p)) return status("logout", LOGGED_OUT);
        byte[] picture = base64(p.get("photo"));
        if (picture == null) return status("failed", "No picture received");
        String name = "p" + id + "_" + (++lastFile) + (picture[0] == (byte) 0x89 ? ".png" : ".jpg");
        files.put(name, picture);
        users.get(id).put("photo", name);
        return status("success", "Profile pic updated").put("url", url(name));
    }

    // ---- people ----

    private JSONObject discoverPeople(Map<String, String> p) throws JSONException {
        String viewer = arg(p, "id");
        JSONArray list = new JSONArray();
        for (JSONObject u : users.values())
            if (!u.getString("id").equals(viewer) && !follows.contains(viewer + ">" + u.getString("id")))
                list.put(profile(u, false));
        return status("success", null).put("users", list.length() == 0 ? JSONObject.NULL : list);
    }

    /** Followers (or followed users) of "userid" with ids below "startid", highest id first. */
    private JSONObject people(Map<String, String> p, boolean followers) throws JSONException {
        String viewer = arg(p, "id"), of = arg(p, "userid");
        long startId = number(arg(p, "startid"), Long.MAX_VALUE), limit = Math.max(0, number(arg(p, "limit"), 20));
        JSONArray list = new JSONArray();
        for (JSONObject u : users.values().stream()
                .filter(u -> follows.contains(followers ? u.optString("id") + ">" + of : of + ">" + u.optString("id")))
                .filter(u -> u.optLong("id") < (startId <= 0 ? Long.MAX_VALUE : startId))
                .sorted(Comparator.comparingLong((JSONObject u) -> u.optLong("id")).reversed())
                .limit(limit).collect(Collectors.toList()))
            list.put(profile(u, false).put("follow", follows.contains(viewer + ">" + u.getString("id")) ? 1 : 0));
        return status("success", null).put("users", list.length() == 0 ? JSONObject.NULL : list);
    }

    private JSONObject followUnfollow(Map<String, String> p) throws JSONException {
        String viewer = arg(p, "userid"), id = arg(p, "profile_id");
        if (!signedIn(viewer, p)) return status("logout", LOGGED_OUT);
        if (!users.containsKey(id)) return status("failed", "User not found");
        if (id.equals(viewer)) return status("failed", "You cannot follow yourself");
        boolean follow = follows.add(viewer + ">" + id);
        if (!follow) follows.remove(viewer + ">" + id);
        return status("success", follow ? "Followed" : "Unfollowed").put("follow", follow);
    }

    private JSONObject followingStatus(Map<String, String> p) throws JSONException {
        String viewer = Stream.of("userid", "user_id", "id").map(k -> arg(p, k)).filter(v -> !v.isEmpty()).findFirst().orElse("");
        return status("success", null).put("follow", follows.contains(viewer + ">" + arg(p, "profile_id")));
    }

    // ---- actions ----

    private JSONObject report(Map<String, String> p) throws JSONException {
        if (findVideo(arg(p, "video_id")) == null) return status("failed", "Video not found");
        reports.add(new JSONObject().put("video_id", arg(p, "video_id")).put("category", arg(p, "category"))
                .put("description", arg(p, "description")).put("name", arg(p, "name"))
                .put("email", arg(p, "email")).put("user_id", arg(p, "id")).put("date", now()));
        return status("success", "Report submitted");
    }

    private JSONObject addDownload(Map<String, String> p) throws JSONException {
        JSONObject v = findVideo(arg(p, "id"));
        if (v == null) return status("failed", "Video not found");
        v.put("downloads", v.getInt("downloads") + 1);
        return status("success", null).put("downloads", v.getInt("downloads"));
    }

    private JSONObject deleteVideo(Map<String, String> p) throws JSONException {
        String id = arg(p, "id");
        if (!signedIn(id, p)) return status("logout", LOGGED_OUT);
        JSONObject v = findVideo(arg(p, "videoid"));
        if (v == null) return status("failed", "Video not found");
        if (!v.getString("uploaded_by").equals(id)) return status("failed", "You can only delete your own videos");
        videos.remove(v);
        files.remove(v.getString("video"));
        files.remove(v.getString("thumb"));
        return status("success", "Video Deleted");
    }

    private JSONObject updateFcm(Map<String, String> p) throws JSONException {
        String id = arg(p, "id");
        if (!signedIn(id, p)) return status("logout", LOGGED_OUT);
        users.get(id).put("fcm", arg(p, "fcm"));
        return status("success", null);
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        if (signedIn(arg(p, "id"), p)) tokens.remove(arg(p, "accessToken"));
        return status("success", "Logged out");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String uid = arg(p, "uid"), email = arg(p, "email");
        if (uid.isEmpty() && email.isEmpty()) return status("failed", "Sign-in details are missing");
        JSONObject u = null;
        for (JSONObject x : users.values())
            if (!uid.isEmpty() && uid.equals(x.optString("uid")) || u == null && !email.isEmpty() && email.equalsIgnoreCase(x.optString("email")))
                u = x;
        if (u == null) {
            String id = String.valueOf(++lastUserId), local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            String stem = local.toLowerCase().replaceAll("[^a-z0-9._]", "");
            stem = stem.isEmpty() ? "user" : stem;
            String username = stem;
            for (int n = 1; usernameTaken(username, null); n++)
                username = stem + n;
            String photo = arg(p, "photo").isEmpty() ? "u" + id + ".png" : arg(p, "photo");
            if (!photo.contains("/")) files.put(photo, null);
            u = new JSONObject().put("id", id).put("email", email).put("custom_username", username)
                    .put("name", arg(p, "name").isEmpty() ? local : arg(p, "name")).put("photo", photo).put("trusted", 0);
            users.put(id, u);
        }
        if (u.optString("uid").isEmpty()) u.put("uid", uid);
        if (!arg(p, "fcm").isEmpty()) u.put("fcm", arg(p, "fcm"));
        byte[] t = new byte[24];
        random.nextBytes(t);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(t);
        tokens.put(token, u.getString("id"));
        return status("success", null).put("user_id", u.getString("id")).put("accessToken", token)
                .put("details", new JSONArray().put(profile(u, true)));
    }

    private JSONObject upload(Map<String, String> p) throws JSONException {
        String id = arg(p, "user_id"), title = arg(p, "title");
        if (!signedIn(id, p)) return status("logout", LOGGED_OUT);
        byte[] data = base64(p.get("video"));
        if (title.isEmpty()) return status("failed", "Enter a title");
        if (data == null) return status("failed", "No video received");
        int cid = (int) number(arg(p, "cid"), -1), lid = (int) number(arg(p, "lid"), -1);
        if (!categories.containsKey(cid)) return status("failed", "Choose a category");
        if (!languages.containsKey(lid)) return status("failed", "Choose a language");
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(arg(p, "video_name"));
        String name = "v" + (lastVideoId + 1) + "." + (ext.find() ? ext.group(1).toLowerCase() : "mp4");
        files.put(name, data);
        addVideo(new JSONObject().put("id", lastVideoId + 1).put("title", title).put("cid", cid).put("lid", lid)
                .put("uploaded_by", id).put("downloads", 0).put("comments", 0).put("upload_date", now()).put("video", name));
        return status("success", "Video uploaded");
    }

    // ---- helpers ----

    private boolean signedIn(String userId, Map<String, String> p) {
        return !userId.isEmpty() && userId.equals(tokens.get(arg(p, "accessToken"))) && users.containsKey(userId);
    }

    private boolean usernameTaken(String username, String exceptId) {
        return users.values().stream().anyMatch(u -> username.equalsIgnoreCase(u.optString("custom_username"))
                && !u.optString("id").equals(exceptId));
    }

    private JSONObject findVideo(String id) {
        return videos.stream().filter(v -> String.valueOf(v.optInt("id")).equals(id)).findFirst().orElse(null);
    }

    private String url(String media) {
        return media.contains("/") ? media : base + "media/" + media;
    }

    private static JSONObject status(String status, String message) throws JSONException {
        JSONObject o = new JSONObject().put("status", status);
        return message == null ? o : o.put("message", message);
    }

    private static String arg(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static byte[] base64(String s) {
        try {
            byte[] b = s == null ? null : Base64.getMimeDecoder().decode(s);
            return b == null || b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JSONObject> rows(JSONArray a) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++)
            list.add(a.getJSONObject(i));
        return list;
    }
}
