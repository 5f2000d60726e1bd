// Stand-in for the forum's servers: the in-memory state and rules behind the REST API, the video API and the events socket.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.WebSocket;

final class Store {
    static final int PAGE = 10;
    static final String[] PREFS = {"remember_post_offset", "hide_viewed_topics", "hide_adult_content", "disable_vertical_player", "disable_hd_player"};

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }
    static final class Upload { String name, fileName, mime; byte[] data; }
    static final class Req {
        String method, path, sid, setCookie;
        User me;
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        String p(String k) { return p.get(k); }
    }
    static final class Reply {
        int code = 200; JsonElement body; String location;
    }
    static final class User {
        String id, name, pass, email, emailOk = "1", mobile, mobileOk = "0", validated = "1", authKey, sex, birthday,
                location = "", status = "", avatar = "", photo = "", photoRes, photoType, tz, token;
        boolean admin, banned, suspended;
        int rank; long joined, seen;
        final Set<String> ignores = new HashSet<>(), favs = new LinkedHashSet<>(), muted = new HashSet<>(), viewed = new HashSet<>();
        final Map<String, Integer> prefs = new LinkedHashMap<>();
    }
    static final class Cat { String id, name, group, icon; boolean adult, post = true; }
    static final class Att { String id, type, url, shot, original, res, desc = "", videoId; }
    static final class Post {
        String id, topicId, authorId, src = "", replyTo; long added; int base;
        final List<Att> att = new ArrayList<>();
        final Map<String, Integer> votes = new HashMap<>();
    }
    static final class Topic { String id, cat, title, state = "open"; boolean pinned; int views; Post head; final List<Post> comments = new ArrayList<>(); }
    static final class Video { String id, title, length, md5, file, fileHd, shot; final Set<String> likes = new HashSet<>(), favs = new HashSet<>(); }
    static final class Mail { String id, from, to, text; long time; Att att; boolean read; final Set<String> hiddenFor = new HashSet<>(); }
    static final class Event { String id, user, text, icon, url; long time; int action; boolean circle, read; }
    static final class Sock { WebSocket ws; String uid, last; }

    final String base, tlsBase;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Cat> cats = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Post> posts = new HashMap<>();
    final Map<String, Video> videos = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final List<Sock> socks = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    final Map<String, List<String>> searches = new LinkedHashMap<String, List<String>>() {
        protected boolean removeEldestEntry(Map.Entry<String, List<String>> e) { return size() > 100; }
    };
    final Random rnd = new Random();
    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), day = new SimpleDateFormat("yyyy-MM-dd");
    String about, rules;
    int seq = 5000;

    Store(String base, String tlsBase, JsonObject seed) {
        this.base = base;
        this.tlsBase = tlsBase;
        about = seed.get("about").getAsString();
        rules = seed.get("rules").getAsString();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject j = e.getAsJsonObject();
            Cat c = new Cat();
            c.id = s(j, "id"); c.name = s(j, "name"); c.group = s(j, "group");
            c.icon = base + "files/" + s(j, "color") + "_64x64.png";
            c.adult = j.has("adult"); c.post = !j.has("no_post");
            cats.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) seedUser(e.getAsJsonObject());
        JsonObject more = seed.getAsJsonObject("more_users");
        for (int i = 1; i <= more.get("count").getAsInt(); i++) {
            JsonObject j = new JsonObject();
            j.addProperty("id", String.valueOf(100 + i)); j.addProperty("name", s(more, "prefix") + i);
            j.addProperty("password", s(more, "password")); j.addProperty("rank", i * 3);
            j.addProperty("days", 30 * i); j.addProperty("color", String.format("%06x", 0x607d8b + i * 0x0a0a0a));
            seedUser(j);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject j = e.getAsJsonObject();
            Video v = new Video();
            v.id = s(j, "id"); v.title = s(j, "title"); v.length = s(j, "length"); v.md5 = s(j, "md5");
            v.file = base + "files/" + v.id + ".mp4?t=1";
            v.fileHd = j.has("hd") ? base + "files/" + v.id + "_hd.mp4?t=1" : null;
            v.shot = base + "files/" + s(j, "color") + "_640x360.png";
            videos.put(v.id, v);
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject j = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = s(j, "id"); t.cat = s(j, "cat"); t.title = s(j, "title");
            t.state = j.has("closed") ? "closed" : "open"; t.pinned = j.has("pinned"); t.views = j.get("views").getAsInt();
            t.head = post(s(j, "post_id"), t.id, s(j, "author"), s(j, "post"), ago(j), null);
            t.head.base = j.get("rank").getAsInt();
            if (j.has("attach")) for (JsonElement a : j.getAsJsonArray("attach")) seedAttach(t.head, a.getAsJsonObject());
            topics.put(t.id, t);
            if (j.has("comments")) for (JsonElement ce : j.getAsJsonArray("comments")) {
                JsonObject c = ce.getAsJsonObject();
                String reply = c.has("reply") ? t.comments.get(c.get("reply").getAsInt()).id : null;
                Post p = comment(t, users.get(s(c, "by")), s(c, "text"), reply, ago(c));
                if (c.has("rank")) p.base = c.get("rank").getAsInt();
                if (c.has("attach")) seedAttach(p, c.getAsJsonObject("attach"));
            }
            if (j.has("filler")) {
                String[] by = {"3", "101", "102", "2", "103"};
                long from = ago(j) + 60_000;
                for (int i = 1; i <= j.get("filler").getAsInt(); i++)
                    comment(t, users.get(by[i % by.length]), "Комментарий №" + i + " к теме «" + t.title + "»", null, from + i * 60_000L);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("mails")) {
            JsonObject j = e.getAsJsonObject();
            Mail m = mail(users.get(s(j, "from")), users.get(s(j, "to")), s(j, "text"), ago(j));
            m.read = j.has("read");
            if (j.has("file")) m.att = fileAttach(s(j, "file"));
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject j = e.getAsJsonObject();
            event(s(j, "user"), j.get("action").getAsInt(), s(j, "text"), base + "files/" + s(j, "color") + "_64x64.png", false, s(j, "url"), ago(j)).read = j.has("read");
        }
    }

    private void seedUser(JsonObject j) {
        User u = new User();
        u.id = s(j, "id"); u.name = s(j, "name"); u.pass = s(j, "password");
        u.email = j.has("email") ? s(j, "email") : u.name + "@forum.test";
        u.authKey = hex(16); u.rank = j.has("rank") ? j.get("rank").getAsInt() : 0;
        u.joined = System.currentTimeMillis() - (j.has("days") ? j.get("days").getAsLong() : 1) * 86_400_000L;
        u.seen = j.has("online") ? System.currentTimeMillis() : u.joined;
        u.avatar = base + "files/" + s(j, "color") + "_96x96.png";
        if (j.has("photo")) { u.photo = base + "files/" + s(j, "photo") + "_480x640.png"; u.photoRes = "480x640"; u.photoType = "image/png"; }
        if (j.has("validated")) { u.validated = s(j, "validated"); u.emailOk = u.validated; }
        u.admin = j.has("admin"); u.banned = j.has("banned");
        u.sex = s(j, "sex"); u.birthday = s(j, "birthday"); u.mobile = s(j, "mobile");
        if (u.mobile != null) u.mobileOk = "1";
        if (j.has("location")) u.location = s(j, "location");
        if (j.has("status")) u.status = s(j, "status");
        for (String k : PREFS) u.prefs.put(k, k.equals("hide_adult_content") ? 1 : 0);
        if (j.has("prefs")) for (Map.Entry<String, JsonElement> p : j.getAsJsonObject("prefs").entrySet()) u.prefs.put(p.getKey(), p.getValue().getAsInt());
        if (j.has("favs")) for (JsonElement f : j.getAsJsonArray("favs")) u.favs.add(f.getAsString());
        users.put(u.id, u);
    }

    private void seedAttach(Post p, JsonObject a) {
        if (a.has("video")) addVideo(p, videos.get(s(a, "video")));
        else if (a.has("youtube") || a.has("web")) {
            Att t = new Att();
            t.id = next(); t.type = a.has("web") ? "video/embed" : "video/youtube"; t.res = "640x360";
            t.url = a.has("web") ? s(a, "web") : "https://www.youtube.com/watch?v=" + s(a, "youtube");
            p.att.add(t);
        } else p.att.add(fileAttach(s(a, "file")));
        if (a.has("desc")) p.att.get(p.att.size() - 1).desc = s(a, "desc");
    }

    private Att fileAttach(String name) {
        Att t = new Att();
        t.id = next(); t.url = tlsBase + "files/" + name;
        t.type = name.endsWith(".gif") ? "image/gif" : "image/png";
        t.res = name.substring(name.indexOf('_') + 1, name.lastIndexOf('.'));
        return t;
    }

    // ---------------------------------------------------------------- REST API

    Reply api(Req r) {
        String[] s = r.path.split("/");
        String key = r.method + " " + r.path;
        switch (key) {
            case "GET help/about": return ok(o("info", arr(o("content", about))));
            case "GET help/rules": return ok(o("info", arr(o("content", rules))));
            case "GET prefs": return ok(o("options", prefs(need(r))));
            case "POST action/update_prefs": {
                User u = need(r);
                for (String k : PREFS) if (r.p(k) != null) u.prefs.put(k, Integer.parseInt(r.p(k)));
                return ok(o("options", prefs(u)));
            }
            case "GET settings": return ok(o("profile", arr(profile(need(r), r.me))));
            case "GET users": return users(r);
            case "POST action/login": {
                User u = byName(r.p("name"));
                if (u == null || r.p("password") == null || !u.pass.equals(r.p("password"))) throw new Fail(403, "Неверное имя пользователя или пароль");
                if (u.suspended) throw new Fail(403, "Профиль удалён");
                if (u.banned) throw new Fail(403, "Пользователь заблокирован");
                login(r, u);
                return ok(o("feed", new JsonArray()));
            }
            case "GET action/logout":
                if (r.sid != null) sessions.remove(r.sid);
                r.me = null; r.setCookie = "SID=; Path=/; Max-Age=0";
                return ok(o("feed", new JsonArray()));
            case "GET action/update_settings": case "POST action/update_settings": return updateSettings(r);
            case "GET feed/active": case "GET feed/favs": case "GET feed/top": case "GET feed/new": case "GET feed/archive":
            case "GET feed/cat": case "GET feed/user": case "GET feed/search":
                return feed(r, s[1]);
            case "GET action/search": {
                String q = r.p("q") == null ? "" : r.p("q").trim().toLowerCase();
                if (q.isEmpty()) throw new Fail(400, "Введите текст для поиска");
                List<String> found = visible(r.me, topics.values().stream()).filter(t -> (t.title + " " + t.head.src).toLowerCase().contains(q))
                        .map(t -> t.id).collect(Collectors.toList());
                String id = next();
                searches.put(id, found);
                Reply rep = new Reply();
                rep.code = 302;
                rep.location = "/feed/search?id=" + id + (r.p("offset") != null ? "&offset=" + r.p("offset") : "");
                return rep;
            }
            case "GET mail": return dialogs(r);
            case "POST action/mail": return postMail(r);
            case "DELETE action/mail": {
                User u = need(r);
                User other = user(r.p("user"));
                if (r.p("id") != null) {
                    Mail m = mails.stream().filter(x -> x.id.equals(r.p("id")) && between(x, u, other)).findFirst().orElseThrow(() -> new Fail(404, "Сообщение не найдено"));
                    if (!m.from.equals(u.id)) throw new Fail(403, "Удалить можно только своё сообщение");
                    mails.remove(m);
                } else mails.stream().filter(x -> between(x, u, other)).forEach(x -> x.hiddenFor.add(u.id));
                return ok(o("message", "Удалено"));
            }
            case "POST action/report_bug": {
                if (blank(r.p("message"))) throw new Fail(400, "Опишите ошибку");
                report(r, "bug");
                return ok(o("message", "Спасибо! Сообщение отправлено"));
            }
            case "GET action/complain_user": case "POST action/complain_user":
                need(r); user(r.p("id"));
                if (blank(r.p("message"))) throw new Fail(400, "Опишите причину жалобы");
                report(r, "user");
                return ok(o("message", "Жалоба отправлена"));
            case "POST action/complain":
                need(r);
                if (r.p("id") == null) throw new Fail(400, "Не указано, на что жалоба");
                report(r, r.p("type") == null ? "post" : r.p("type"));
                return ok(o("message", "Жалоба отправлена"));
            case "GET action/recover_pass": {
                User u = byName(r.p("name"));
                if (u == null || u.suspended) throw new Fail(404, "Пользователь с таким именем не найден");
                code("recover", u);
                return ok(o("id", u.id, "message", "Ключ для смены пароля отправлен на e-mail"));
            }
            case "POST action/change_pass": {
                User u = user(r.p("id"));
                checkCode("recover", u, r.p("key"), "Неверный ключ");
                if (r.p("password") == null || r.p("password").length() < 6) throw new Fail(400, "Пароль должен быть не короче 6 символов");
                u.pass = r.p("password");
                codes.remove("recover:" + u.id);
                login(r, u);
                return ok(o("feed", new JsonArray()));
            }
            case "POST action/register": {
                String name = r.p("name") == null ? "" : r.p("name").trim();
                if (!"1".equals(r.p("agree"))) throw new Fail(400, "Необходимо принять правила форума");
                if (name.length() < 2) throw new Fail(400, "Имя слишком короткое");
                if (byName(name) != null) throw new Fail(409, "Это имя уже занято");
                if (r.p("password") == null || r.p("password").length() < 6) throw new Fail(400, "Пароль должен быть не короче 6 символов");
                checkEmail(r.p("email"), null);
                User u = new User();
                u.id = String.valueOf(200 + users.size()); u.name = name; u.pass = r.p("password"); u.email = r.p("email");
                u.validated = "0"; u.emailOk = "0"; u.authKey = hex(16); u.joined = u.seen = System.currentTimeMillis();
                u.avatar = base + "files/" + String.format("%06x", (name.hashCode() & 0x7f7f7f) | 0x404040) + "_96x96.png";
                for (String k : PREFS) u.prefs.put(k, k.equals("hide_adult_content") ? 1 : 0);
                users.put(u.id, u);
                code("email", u);
                login(r, u);
                return ok(o("id", u.id, "message", "Код подтверждения отправлен на " + u.email));
            }
            case "GET action/send_sms_code": {
                User u = need(r);
                String num = r.p("mobile_num");
                if (num == null || !num.matches("[+0-9 ()-]{5,20}")) throw new Fail(400, "Неверный номер телефона");
                u.mobile = num.trim(); u.mobileOk = "0";
                code("mobile", u);
                return ok(o("message", "Код отправлен по SMS"));
            }
            case "GET action/send_mail_code": {
                User u = need(r);
                if (blank(u.email)) throw new Fail(400, "E-mail не указан");
                code("email", u);
                return ok(o("message", "Код отправлен на " + u.email));
            }
            case "GET action/confirm_mobile": case "GET action/confirm_email": {
                boolean mail = key.endsWith("email");
                User u = user(r.p("id"));
                checkCode(mail ? "email" : "mobile", u, r.p("key"), "Неверный код подтверждения");
                codes.remove((mail ? "email:" : "mobile:") + u.id);
                if (mail) { u.emailOk = "1"; u.validated = "1"; } else u.mobileOk = "1";
                return ok(o("profile", arr(profile(u, r.me))));
            }
            case "POST action/comment": {
                User u = needValid(r);
                Topic t = topic(r.p("topic"));
                if (t.state.equals("closed")) throw new Fail(403, "Тема закрыта для комментариев");
                String text = r.p("post") == null ? "" : r.p("post").trim();
                if (text.isEmpty() && r.files.isEmpty()) throw new Fail(400, "Комментарий не может быть пустым");
                String reply = blank(r.p("reply")) ? null : r.p("reply");
                if (reply != null && !t.comments.contains(posts.get(reply))) reply = null;
                Post p = comment(t, u, text, reply, System.currentTimeMillis());
                addUploads(p, r);
                int n = t.comments.size();
                return ok(o("comments", arr(t.comments.subList(Math.max(0, n - PAGE), n), c -> comment(c, r.me)), "offset", String.valueOf(n)));
            }
            case "GET comments/user": {
                User u = user(r.p("id"));
                Comparator<Post> order = "rank".equals(r.p("sort")) ? Comparator.comparingInt(this::rank) : Comparator.comparingLong(p -> p.added);
                List<Post> list = topics.values().stream().flatMap(t -> t.comments.stream()).filter(p -> p.authorId.equals(u.id))
                        .sorted(order.reversed()).collect(Collectors.toList());
                JsonObject out = new JsonObject();
                page(out, "comments", list, r.p("offset"), c -> comment(c, r.me));
                return ok(out);
            }
            case "GET action/ping":
                if (r.p("token") != null) {
                    if (r.me != null) r.me.token = r.p("token");
                    return ok(o("message", "ok"));
                }
                return ok(new JsonObject());
            case "POST action/post": {
                User u = needValid(r);
                String title = r.p("title") == null ? "" : r.p("title").trim(), text = r.p("post") == null ? "" : r.p("post").trim();
                if (title.length() < 3) throw new Fail(400, "Заголовок слишком короткий");
                if (text.length() < 2 && r.files.isEmpty()) throw new Fail(400, "Текст поста слишком короткий");
                Topic t = new Topic();
                t.id = next(); t.cat = postCat(u, r.p("cat")); t.title = title;
                t.head = post(next(), t.id, u.id, text, System.currentTimeMillis(), null);
                addUploads(t.head, r);
                topics.put(t.id, t);
                return ok(o("topic", arr(topic(t, u))));
            }
            case "POST action/edit_post": return edit(r);
            case "GET cats": {
                boolean forPost = "post".equals(r.p("access"));
                return ok(o("categories", arr(cats.values().stream().filter(c -> (!forPost || c.post || (r.me != null && r.me.admin)) && (!c.adult || (r.me != null && r.me.prefs.get("hide_adult_content") == 0))).collect(Collectors.toList()),
                        c -> o("cat_id", c.id, "cat_name", c.name, "group_name", c.group, "icon_url", c.icon))));
            }
            case "POST action/profile_suspend": {
                User u = need(r);
                if (!u.pass.equals(r.p("password"))) throw new Fail(403, "Неверный пароль");
                u.suspended = true;
                sessions.values().removeIf(id -> id.equals(u.id));
                r.me = null; r.setCookie = "SID=; Path=/; Max-Age=0";
                return ok(o("message", "Профиль удалён"));
            }
            case "POST action/update_avatar": case "POST action/update_photo": {
                User u = need(r);
                if (r.files.isEmpty()) throw new Fail(400, "Файл не получен");
                Upload f = r.files.get(0);
                if (!f.mime.startsWith("image/")) throw new Fail(400, "Нужна картинка");
                String url = store(f), res = ForumServer.imageSize(f.data);
                if (key.endsWith("avatar")) { u.avatar = url; return ok(o("message", "Аватар обновлён", "avatar_url", url, "avatar_res", res, "avatar_type", f.mime)); }
                u.photo = url; u.photoRes = res; u.photoType = f.mime;
                return ok(o("message", "Фотография обновлена", "photo_url", url, "photo_res", res, "photo_type", f.mime));
            }
            case "DELETE action/update_avatar": need(r).avatar = ""; return ok(o("message", "Аватар удалён"));
            case "DELETE action/update_photo": {
                User u = need(r);
                u.photo = ""; u.photoRes = null; u.photoType = null;
                return ok(o("message", "Фотография удалена"));
            }
            case "GET action/ignore_user": {
                User u = need(r), other = user(r.p("user"));
                if (other == u) throw new Fail(400, "Нельзя заблокировать себя");
                if (!u.ignores.remove(other.id)) u.ignores.add(other.id);
                return ok(o("ignore_user", u.ignores.contains(other.id) ? 1 : 0));
            }
            case "PUT action/favs": case "DELETE action/favs": {
                User u = need(r);
                Topic t = topic(r.p("topic"));
                if (r.method.equals("PUT")) { u.favs.add(t.id); return ok(o("message", "Тема добавлена в избранное")); }
                u.favs.remove(t.id);
                return ok(o("message", "Тема удалена из избранного"));
            }
            case "GET events": {
                User u = need(r);
                List<Event> list = events.stream().filter(e -> e.user.equals(u.id)).sorted(Comparator.comparingLong((Event e) -> e.time).reversed()).collect(Collectors.toList());
                JsonObject out = new JsonObject();
                page(out, "events", list, r.p("offset"), e -> o("id", e.id, "text", e.text, "icon", e.icon, "need_circle", e.circle, "time", time(e.time), "action", e.action, "url", e.url));
                if (r.p("offset") == null) list.forEach(e -> e.read = true);
                return ok(out);
            }
            case "GET action/delete_event": {
                User u = need(r);
                Event e = events.stream().filter(x -> x.id.equals(r.p("id")) && x.user.equals(u.id)).findFirst().orElseThrow(() -> new Fail(404, "Уведомление не найдено"));
                if ("1".equals(r.p("hide")) && e.action == 5) throw new Fail(400, "Это уведомление нельзя скрыть");
                events.remove(e);
                return ok(o("message", "ok"));
            }
            case "DELETE action/delete_comment": {
                User u = need(r);
                Post p = posts.get(r.p("id"));
                Topic t = topic(r.p("topic"));
                if (p == null || !t.comments.contains(p)) throw new Fail(404, "Комментарий не найден");
                if (!canEdit(u, p)) throw new Fail(403, "Нет прав на удаление");
                t.comments.remove(p);
                posts.remove(p.id);
                return ok(o("message", "Комментарий удалён"));
            }
            case "DELETE action/update_attach": {
                User u = need(r);
                for (Post p : posts.values()) for (Att a : p.att) if (a.id.equals(r.p("id"))) {
                    if (!canEdit(u, p)) throw new Fail(403, "Нет прав на удаление");
                    p.att.remove(a);
                    if (a.videoId != null) p.src = p.src.replace(videoTag(a), "").trim();
                    return ok(o("message", "Вложение удалено"));
                }
                throw new Fail(404, "Вложение не найдено");
            }
            case "GET action/on_off_topic_events": {
                User u = need(r);
                Topic t = topic(r.p("topic"));
                if (!u.muted.remove(t.id)) u.muted.add(t.id);
                return ok(o("ignore_events", u.muted.contains(t.id) ? 1 : 0));
            }
            case "GET action/rank": {
                User u = needValid(r);
                Post p = posts.get(r.p("post"));
                if (p == null) throw new Fail(404, "Пост не найден");
                if (p.authorId.equals(u.id)) throw new Fail(403, "Нельзя голосовать за свой пост");
                if (p.votes.containsKey(u.id)) throw new Fail(409, "Вы уже голосовали");
                int v = "-1".equals(r.p("value")) ? -1 : 1;
                p.votes.put(u.id, v);
                users.get(p.authorId).rank += v;
                return ok(o("post_rank", rank(p), "status", 1));
            }
        }
        if (s.length == 2) switch (r.method + " " + s[0]) {
            case "GET topics": return topicPage(r, topic(s[1]));
            case "GET profiles": need(r); return ok(o("profile", arr(profile(user(s[1]), r.me))));
            case "GET get_post": {
                need(r);
                Post p = posts.get(s[1]);
                if (p == null) throw new Fail(404, "Пост не найден");
                Topic t = topics.get(p.topicId);
                return ok(o("post", o("id", p.id, "title", t.head == p ? t.title : null, "post", p.src)));
            }
            case "GET comments": {
                Topic t = topic(s[1]);
                int from = from(r.p("offset")), n = "-1".equals(r.p("limit")) ? Integer.MAX_VALUE : PAGE;
                List<Post> sub = t.comments.subList(Math.min(from, t.comments.size()), (int) Math.min((long) from + n, t.comments.size()));
                JsonObject out = o("comments", arr(sub, c -> comment(c, r.me)));
                if (!sub.isEmpty()) out.addProperty("offset", String.valueOf(from + sub.size()));
                else if (r.p("offset") != null) out.addProperty("offset", r.p("offset"));
                return ok(out);
            }
            case "GET mail": return ok(chat(need(r), user(s[1]), r.p("offset")));
        }
        throw new Fail(404, "Неизвестный запрос: " + key);
    }

    private Reply users(Req r) {
        String q = r.p("q") == null ? null : r.p("q").trim().toLowerCase();
        List<User> list = users.values().stream().filter(u -> !u.suspended && (q == null || u.name.toLowerCase().contains(q))).collect(Collectors.toList());
        int from = r.p("offset") == null || r.p("offset").matches("\\d+") ? from(r.p("offset")) : list.size();
        List<User> sub = list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
        JsonObject map = new JsonObject();
        long now = System.currentTimeMillis();
        for (User u : sub)
            map.add(u.id, o("id", u.id, "name", u.name, "avatar_url", u.avatar, "last_activity", time(u.seen), "online", now - u.seen < 300_000 ? 1 : 0));
        if (q != null) {
            if (from + sub.size() < list.size()) map.addProperty("offset", String.valueOf(from + sub.size()));
            return ok(map);
        }
        return ok(o("users", map, "offset", !sub.isEmpty() ? String.valueOf(from + sub.size()) : r.p("offset")));
    }

    private Reply updateSettings(Req r) {
        User u = need(r);
        if (r.p("email") != null) {
            checkEmail(r.p("email"), u);
            u.email = r.p("email").trim(); u.emailOk = "0";
            code("email", u);
            return ok(o("message", "Код подтверждения отправлен на " + u.email));
        }
        if (r.p("password") != null) {
            if (!u.pass.equals(r.p("old_pass"))) throw new Fail(400, "Неверный старый пароль");
            if (r.p("password").length() < 6) throw new Fail(400, "Пароль должен быть не короче 6 символов");
            u.pass = r.p("password");
            return ok(o("message", "Пароль изменён"));
        }
        if (r.p("sex") != null) u.sex = r.p("sex").equals("1") ? "m" : r.p("sex").equals("2") ? "f" : r.p("sex");
        if (r.p("birthday") != null) u.birthday = r.p("birthday");
        if (r.p("place") != null) u.location = r.p("place");
        if (r.p("status") != null) u.status = r.p("status");
        if (r.p("time_zone") != null) u.tz = r.p("time_zone");
        return ok(o("profile", arr(profile(u, u))));
    }

    private Reply feed(Req r, String kind) {
        User me = r.me;
        Comparator<Topic> newest = Comparator.comparingLong((Topic t) -> t.head.added).reversed();
        java.util.stream.Stream<Topic> st = topics.values().stream();
        switch (kind) {
            case "new":
                st = st.filter(t -> !t.cat.equals("3"));
                if (me != null && me.prefs.get("hide_viewed_topics") != 0) st = st.filter(t -> !me.viewed.contains(t.id));
                st = st.sorted(newest);
                break;
            case "cat": st = st.filter(t -> t.cat.equals(r.p("id"))).sorted(newest); break;
            case "active": st = st.filter(t -> !t.comments.isEmpty()).sorted(Comparator.comparingLong((Topic t) -> t.comments.get(t.comments.size() - 1).added).reversed()); break;
            case "favs": {
                List<String> ids = new ArrayList<>(need(r).favs);
                Collections.reverse(ids);
                st = ids.stream().map(topics::get).filter(Objects::nonNull);
                break;
            }
            case "top": {
                int days = r.p("period") == null ? 0 : Integer.parseInt(r.p("period"));
                long since = days == 0 ? 0 : System.currentTimeMillis() - days * 86_400_000L;
                String sort = r.p("sort") == null ? "rank" : r.p("sort");
                Comparator<Topic> c = sort.equals("views") ? Comparator.comparingInt(t -> t.views)
                        : sort.equals("comments") ? Comparator.comparingInt(t -> t.comments.size()) : Comparator.comparingInt(t -> rank(t.head));
                st = st.filter(t -> t.head.added >= since && (r.p("cat") == null || t.cat.equals(r.p("cat")))).sorted(c.reversed());
                break;
            }
            case "archive": {
                if (r.p("date") == null) throw new Fail(400, "Не указана дата");
                st = st.filter(t -> day.format(new Date(t.head.added)).equals(r.p("date"))).sorted(newest);
                break;
            }
            case "user": st = st.filter(t -> t.head.authorId.equals(r.p("id"))).sorted(newest); break;
            case "search": {
                List<String> ids = searches.get(r.p("id"));
                if (ids == null) throw new Fail(404, "Результаты поиска устарели, повторите поиск");
                st = ids.stream().map(topics::get).filter(Objects::nonNull);
                break;
            }
        }
        JsonObject out = new JsonObject();
        page(out, "feed", visible(me, st).collect(Collectors.toList()), r.p("offset"), t -> item(t, me));
        return ok(out);
    }

    private java.util.stream.Stream<Topic> visible(User me, java.util.stream.Stream<Topic> st) {
        boolean hide = me == null || me.prefs.get("hide_adult_content") != 0;
        return st.filter(t -> !hide || !cats.get(t.cat).adult);
    }

    private Reply topicPage(Req r, Topic t) {
        t.views++;
        if (r.me != null) r.me.viewed.add(t.id);
        List<Post> cs = t.comments;
        int start = 0, end = Math.min(PAGE, cs.size()), showAll = 0;
        String post = r.p("post");
        if (post != null && !post.equals(t.head.id)) {
            int idx = cs.indexOf(posts.get(post));
            if (idx >= 0) { end = idx + 1; start = Math.max(0, idx - PAGE + 1); showAll = start > 0 ? 1 : 0; }
        }
        JsonObject tj = topic(t, r.me);
        if (end > start) tj.add("comments", arr(cs.subList(start, end), c -> comment(c, r.me)));
        return ok(o("topic", arr(tj), "show_all", showAll, "offset", end > start ? String.valueOf(end) : null));
    }

    private Reply edit(Req r) {
        User u = need(r);
        Post p = posts.get(r.p("id"));
        if (p == null) throw new Fail(404, "Пост не найден");
        if (!canEdit(u, p)) throw new Fail(403, "Нет прав на редактирование");
        Topic t = topics.get(p.topicId);
        String text = r.p("post") == null ? "" : r.p("post").trim();
        if (t.head == p) {
            String title = r.p("title") == null ? t.title : r.p("title").trim();
            if (title.length() < 3) throw new Fail(400, "Заголовок слишком короткий");
            t.title = title;
            if (r.p("cat") != null) t.cat = postCat(u, r.p("cat"));
            p.src = text;
            addUploads(p, r);
            return ok(o("topic", arr(topic(t, u))));
        }
        if (text.isEmpty() && r.files.isEmpty() && p.att.isEmpty()) throw new Fail(400, "Комментарий не может быть пустым");
        p.src = text;
        addUploads(p, r);
        return ok(o("message", "Комментарий изменён", "post", html(p), "attach", atts(p)));
    }

    private Reply dialogs(Req r) {
        User u = need(r);
        Map<String, Mail> last = new LinkedHashMap<>();
        mails.stream().filter(m -> (m.from.equals(u.id) || m.to.equals(u.id)) && !m.hiddenFor.contains(u.id))
                .sorted(Comparator.comparingLong((Mail m) -> m.time).reversed())
                .forEach(m -> last.putIfAbsent(m.from.equals(u.id) ? m.to : m.from, m));
        if (last.isEmpty() && r.p("offset") == null) throw new Fail(404, "No active chats");
        List<Map.Entry<String, Mail>> list = new ArrayList<>(last.entrySet());
        JsonObject out = new JsonObject();
        page(out, "dialog", list, r.p("offset"), e -> {
            User o = users.get(e.getKey());
            long unread = mails.stream().filter(m -> m.from.equals(o.id) && m.to.equals(u.id) && !m.read && !m.hiddenFor.contains(u.id)).count();
            String text = plain(e.getValue().text, 100);
            return o("id", o.id, "dialog_id", o.id, "dialog_name", o.name, "avatar_url", o.avatar, "message", text.isEmpty() ? "Фотография" : text,
                    "time", time(e.getValue().time), "unread", String.valueOf(unread));
        });
        return ok(out);
    }

    private JsonObject chat(User u, User other, String offset) {
        List<Mail> thread = mails.stream().filter(m -> between(m, u, other) && !m.hiddenFor.contains(u.id))
                .sorted(Comparator.comparingLong((Mail m) -> m.time).reversed()).collect(Collectors.toList());
        thread.stream().filter(m -> m.to.equals(u.id)).forEach(m -> m.read = true);
        // The offset is a cursor: the id of the oldest mail sent so far; the next page is the mails older than it.
        int from = offset == null ? 0 : thread.size();
        for (int i = 0; offset != null && i < thread.size(); i++) if (thread.get(i).id.equals(offset)) from = i + 1;
        List<Mail> sub = new ArrayList<>(thread.subList(from, Math.min(from + PAGE, thread.size())));
        Collections.reverse(sub);
        JsonObject mailsJson = o("mail", arr(sub, m -> o("message_id", m.id, "sender_id", m.from, "own", m.from.equals(u.id) ? "1" : "0",
                "message", m.text.replace("\n", "<br>"), "time", time(m.time), "attach", m.att == null ? null : arr(Collections.singletonList(m.att), this::att))),
                "recipient", arr(o("id", other.id, "name", other.name, "avatar_url", other.avatar)));
        return o("offset", sub.isEmpty() ? (offset == null ? "0" : offset) : sub.get(0).id, "mails", mailsJson);
    }

    private Reply postMail(Req r) {
        User u = need(r);
        User other = user(r.p("user"));
        if ("complain".equals(r.p("act"))) {
            report(r, "mail");
            return ok(o("message", "Жалоба отправлена"));
        }
        if ("0".equals(u.validated)) throw new Fail(403, "Подтвердите e-mail, чтобы писать сообщения");
        if (other == u) throw new Fail(400, "Нельзя написать самому себе");
        if (other.ignores.contains(u.id)) throw new Fail(403, "Пользователь запретил вам писать ему");
        String text = r.p("message") == null ? "" : r.p("message").trim();
        if (text.isEmpty() && r.files.isEmpty()) throw new Fail(400, "Сообщение не может быть пустым");
        Mail m = mail(u, other, text, System.currentTimeMillis());
        if (!r.files.isEmpty()) m.att = upload(r.files.get(0), null);
        return ok(chat(u, other, null));
    }

    // ---------------------------------------------------------------- video API ("/video/")

    Reply video(Req r) {
        String[] s = r.path.split("/");
        User vu = users.values().stream().filter(u -> u.id.equals(r.p("uid")) && u.authKey.equals(r.p("auth_key")) && !u.suspended).findFirst().orElse(null);
        if (s.length == 3 && s[1].equals("load")) {
            Video v = videos.get(s[2]);
            if (v == null) throw new Fail(404, "Видео не найдено");
            if (!blank(r.p("md5")) && !r.p("md5").equals(v.md5)) throw new Fail(403, "Неверная подпись ссылки");
            return ok(o("code", 200, "player", player(v, vu), "user", vu == null ? null : userSmall(vu, null)));
        }
        if (s.length == 3 && s[1].equals("action") && (s[2].equals("like") || s[2].equals("fav"))) {
            Video v = videos.get(r.p("id"));
            if (v == null) throw new Fail(404, "Видео не найдено");
            if (vu == null) throw new Fail(401, "Войдите, чтобы оценивать видео");
            Set<String> set = s[2].equals("like") ? v.likes : v.favs;
            if (!set.remove(vu.id)) set.add(vu.id);
            return ok(o("code", 200, s[2], set.contains(vu.id) ? 1 : 0, "count", set.size()));
        }
        throw new Fail(404, "Неизвестный запрос видео");
    }

    private JsonObject player(Video v, User vu) {
        return o("title", v.title, "hd", v.fileHd == null ? "0" : "1", "poster", v.shot, "length", v.length,
                "link", base + "video/show/" + v.id + "/", "playlist", base + "video/playlist/" + v.id + "/?md5=" + v.md5 + "&t=1",
                "embed", base + "video/embed/" + v.id + "/", "like", vu == null ? null : v.likes.contains(vu.id) ? 1 : 0,
                "fav", vu == null ? null : v.favs.contains(vu.id) ? 1 : 0, "urllike", base + "video/action/like/?id=" + v.id,
                "urlfav", base + "video/action/fav/?id=" + v.id, "file", v.file, "file_hd", v.fileHd);
    }

    // ---------------------------------------------------------------- websocket

    void socketOpened(WebSocket ws, String sid) {
        Sock k = new Sock();
        k.ws = ws; k.uid = sessions.get(sid);
        if (k.uid == null) { ws.close(1008, "unknown SID"); return; }
        socks.add(k);
        push();
    }

    void socketMessage(WebSocket ws, String text) {
        Sock k = socks.stream().filter(x -> x.ws == ws).findFirst().orElse(null);
        try {
            JsonObject j = ForumServer.GSON.fromJson(text, JsonObject.class);
            if (k != null && "stat".equals(s(j, "action")) && "topics".equals(s(j, "type")))
                for (JsonElement id : j.getAsJsonArray("tids")) users.get(k.uid).viewed.add(id.getAsString());
        } catch (RuntimeException ignored) {
        }
    }

    void socketClosed(WebSocket ws) { socks.removeIf(k -> k.ws == ws); }

    /** Sends every open socket its user's unread events count when it changed since the last send. */
    void push() {
        for (Sock k : socks) {
            String n = String.valueOf(events.stream().filter(e -> e.user.equals(k.uid) && !e.read).count());
            if (!n.equals(k.last)) {
                k.last = n;
                k.ws.send(ForumServer.GSON.toJson(o("events", o("new_events", n))));
            }
        }
    }

    // ---------------------------------------------------------------- state changes

    User sessionUser(String sid) {
        User u = sid == null ? null : users.get(sessions.get(sid));
        if (u == null || u.suspended) return null;
        u.seen = System.currentTimeMillis();
        return u;
    }

    private void login(Req r, User u) {
        r.sid = hex(16);
        sessions.put(r.sid, u.id);
        r.me = u; u.seen = System.currentTimeMillis();
        r.setCookie = "SID=" + r.sid + "; Path=/; HttpOnly";
    }

    private Post post(String id, String topicId, String author, String text, long added, String replyTo) {
        Post p = new Post();
        p.id = id; p.topicId = topicId; p.authorId = author; p.src = text; p.added = added; p.replyTo = replyTo;
        posts.put(p.id, p);
        return p;
    }

    /** Stores a comment and tells the replied-to author and the topic author (unless they muted the topic). */
    private Post comment(Topic t, User u, String text, String replyTo, long when) {
        Post p = post(next(), t.id, u.id, text, when, replyTo);
        t.comments.add(p);
        String url = postUrl(p), quoted = replyTo == null ? null : posts.get(replyTo).authorId;
        if (quoted != null && !quoted.equals(u.id))
            event(quoted, 2, "<b>" + u.name + "</b> ответил(а) на ваш комментарий в теме «" + t.title + "»", u.avatar, true, url, when);
        String author = t.head.authorId;
        if (!author.equals(u.id) && !author.equals(quoted) && !users.get(author).muted.contains(t.id))
            event(author, 1, "<b>" + u.name + "</b> прокомментировал(а) вашу тему «" + t.title + "»", u.avatar, true, url, when);
        return p;
    }

    private Event event(String user, int action, String text, String icon, boolean circle, String url, long when) {
        Event e = new Event();
        e.id = next(); e.user = user; e.action = action; e.text = text; e.icon = icon; e.circle = circle; e.url = url; e.time = when;
        events.add(e);
        return e;
    }

    private Mail mail(User from, User to, String text, long when) {
        Mail m = new Mail();
        m.id = next(); m.from = from.id; m.to = to.id; m.text = text; m.time = when;
        mails.add(m);
        return m;
    }

    private void addUploads(Post p, Req r) {
        for (Upload f : r.files) p.att.add(upload(f, p));
    }

    /** Stores an uploaded file; a video becomes a site video known to the video API and gets its [video] tag in the post text. */
    private Att upload(Upload f, Post p) {
        String url = store(f);
        if (f.mime.startsWith("video/")) {
            Video v = new Video();
            v.id = "u" + next(); v.title = "Видео"; v.length = "0"; v.md5 = hex(4);
            v.file = url + "?t=1"; v.shot = base + "files/424242_640x360.png";
            videos.put(v.id, v);
            Att a = videoAtt(v);
            if (p != null) p.src = (p.src + "\n" + videoTag(a)).trim();
            return a;
        }
        Att a = new Att();
        a.id = next(); a.type = f.mime; a.url = url.replace(base, tlsBase); a.res = ForumServer.imageSize(f.data);
        return a;
    }

    private void addVideo(Post p, Video v) {
        Att a = videoAtt(v);
        p.att.add(a);
        p.src = (p.src + "\n" + videoTag(a)).trim();
    }

    private Att videoAtt(Video v) {
        Att a = new Att();
        a.id = next(); a.type = "video/mp4"; a.videoId = v.id; a.shot = v.shot; a.res = "640x360";
        a.url = base + "video/player/?v=" + v.id + "&md5=" + v.md5;
        a.original = base + "video/load/" + v.id + "/?md5=" + v.md5 + "&t=1";
        return a;
    }

    private String videoTag(Att a) {
        return "[video]https://api.yapfiles.ru/get_player/" + a.url.substring(a.url.indexOf('?')) + "[/video]";
    }

    private String store(Upload f) {
        String ext = f.mime.equals("image/png") ? "png" : f.mime.equals("image/gif") ? "gif" : f.mime.equals("image/jpeg") ? "jpg"
                : f.mime.equals("image/webp") ? "webp" : f.mime.startsWith("video/") ? "mp4" : "bin";
        String name = "up" + next() + "." + ext;
        files.put(name, f);
        return base + "files/" + name;
    }

    private void code(String kind, User u) {
        String c = String.valueOf(100000 + rnd.nextInt(800000));
        codes.put(kind + ":" + u.id, c);
        lastCodes.put(u.name, c);
        // Codes are only printed to standard output and kept in codes and lastCodes; no e-mail or
        // SMS is sent, although the replies to register, recover_pass, send_sms_code,
        // send_mail_code and the e-mail change in update_settings say a code was sent.
        System.out.println("[forum] " + kind + " code for " + u.name + " (id " + u.id + "): " + c);
    }

    private void checkCode(String kind, User u, String key, String message) {
        if (key == null || !key.equals(codes.get(kind + ":" + u.id))) throw new Fail(400, message);
    }

    private void checkEmail(String email, User self) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Неверный e-mail");
        for (User u : users.values()) if (u != self && email.trim().equalsIgnoreCase(u.email)) throw new Fail(409, "Этот e-mail уже используется");
    }

    private String postCat(User u, String id) {
        Cat c = cats.get(id == null ? "3" : id);
        if (c == null || (!c.post && !u.admin)) throw new Fail(400, "В этот раздел нельзя создавать темы");
        return c.id;
    }

    private void report(Req r, String type) {
        JsonObject j = new JsonObject();
        j.addProperty("type", type);
        j.addProperty("from", r.me == null ? null : r.me.name);
        r.p.forEach(j::addProperty);
        reports.add(j);
        System.out.println("[forum] report " + j);
    }

    // ---------------------------------------------------------------- JSON shapes

    JsonObject userSmall(User u, String sid) {
        long unread = mails.stream().filter(m -> m.to.equals(u.id) && !m.read && !m.hiddenFor.contains(u.id)).count();
        return o("name", u.name, "id", u.id, "auth_key", u.authKey, "new_mails", String.valueOf(unread), "SID", sid, "rank", u.rank,
                "validated", u.validated, "read_only", u.banned ? 1 : 0, "avatar_url", u.avatar);
    }

    private JsonObject prefs(User u) {
        JsonObject j = new JsonObject();
        u.prefs.forEach(j::addProperty);
        return j;
    }

    private JsonObject profile(User u, User me) {
        boolean own = u == me;
        long count = posts.values().stream().filter(p -> p.authorId.equals(u.id)).count();
        return o("id", u.id, "name", u.name, "avatar_url", u.avatar, "photo_url", u.photo, "photo_res", u.photoRes, "photo_type", u.photoType,
                "banned", u.banned, "can_edit", own ? 1 : 0, "ignore_user", me != null && me.ignores.contains(u.id) ? 1 : 0,
                "birthday", u.birthday, "location", u.location, "sex", u.sex, "joined", time(u.joined), "posts", String.valueOf(count),
                "rank_value", String.valueOf(u.rank), "status", u.status, "email", own ? u.email : null, "email_validated", u.emailOk,
                "mobile_num", own ? u.mobile : null, "mobile_validated", u.mobileOk);
    }

    private JsonObject item(Topic t, User me) {
        User a = users.get(t.head.authorId);
        return o("id", t.id, "title", t.title, "post", html(t.head), "author_id", a.id, "author_name", a.name, "avatar_url", a.avatar,
                "added", time(t.head.added), "cat_id", t.cat, "cat_name", cats.get(t.cat).name, "rank", String.valueOf(rank(t.head)),
                "views", String.valueOf(t.views), "replies", String.valueOf(t.comments.size()), "attach", atts(t.head));
    }

    private JsonObject topic(Topic t, User me) {
        JsonObject j = item(t, me);
        j.addProperty("post_id", t.head.id);
        j.addProperty("replies", t.comments.size());
        j.addProperty("allow_rating", 1);
        for (Map.Entry<String, JsonElement> e : o("allow_comment", t.state.equals("closed") ? "0" : "1", "pinned", t.pinned ? "1" : "0", "state", t.state,
                "user_voted", voted(t.head, me), "is_favourite", me != null && me.favs.contains(t.id) ? "1" : "0", "is_editable", canEdit(me, t.head) ? "1" : "0",
                "topic_url", "https://www.yaplakal.com/forum" + t.cat + "/topic" + t.id + ".html", "ignore_events", me != null && me.muted.contains(t.id) ? 1 : 0).entrySet())
            j.add(e.getKey(), e.getValue());
        return j;
    }

    private JsonObject comment(Post c, User me) {
        User a = users.get(c.authorId);
        return o("post_id", c.id, "topic_id", c.topicId, "topic_title", topics.get(c.topicId).title, "author_id", a.id, "author_name", a.name,
                "avatar_url", a.avatar, "added", time(c.added), "rank", String.valueOf(rank(c)), "user_voted", voted(c, me), "post", html(c),
                "is_editable", canEdit(me, c) ? "1" : "0", "post_url", postUrl(c), "attach", atts(c));
    }

    private JsonArray atts(Post p) { return p.att.isEmpty() ? null : arr(p.att, this::att); }

    private JsonObject att(Att a) {
        return o("id", a.id, "url", a.url, "type", a.type, "description", a.desc, "res", a.res, "screenshot", a.shot, "original", a.original);
    }

    private String html(Post p) {
        String body = p.src.replaceAll("(?s)\\[video\\].*?\\[/video\\]", "").trim().replace("\n", "<br>");
        Post q = p.replyTo == null ? null : posts.get(p.replyTo);
        return q == null ? body : "<blockquote><b>" + users.get(q.authorId).name + "</b>: " + plain(q.src, 150) + "</blockquote>" + body;
    }

    private String postUrl(Post p) { return "https://www.yaplakal.com/findpost/" + p.id + "/topic" + p.topicId + ".html"; }

    private String voted(Post p, User me) { return me == null || !p.votes.containsKey(me.id) ? "0" : String.valueOf(p.votes.get(me.id)); }

    int rank(Post p) { return p.base + p.votes.values().stream().mapToInt(Integer::intValue).sum(); }

    private boolean canEdit(User me, Post p) { return me != null && (me.admin || p.authorId.equals(me.id)); }

    // ---------------------------------------------------------------- helpers

    private User need(Req r) {
        if (r.me == null) throw new Fail(401, "Войдите на сайт, чтобы продолжить");
        return r.me;
    }

    private User needValid(Req r) {
        User u = need(r);
        if (u.banned) throw new Fail(403, "Вы заблокированы");
        if ("0".equals(u.validated)) throw new Fail(403, "Подтвердите e-mail, чтобы продолжить");
        return u;
    }

    private User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null || u.suspended) throw new Fail(404, "Пользователь не найден");
        return u;
    }

    private User byName(String name) {
        return name == null ? null : users.values().stream().filter(u -> u.name.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    private Topic topic(String id) {
        Topic t = id == null ? null : topics.get(id);
        if (t == null) throw new Fail(404, "Тема не найдена");
        return t;
    }

    private boolean between(Mail m, User a, User b) {
        return (m.from.equals(a.id) && m.to.equals(b.id)) || (m.from.equals(b.id) && m.to.equals(a.id));
    }

    /** Feed-style page: the items with the next offset; an empty page echoes the requested offset (none on the first page). */
    private <T> void page(JsonObject out, String key, List<T> all, String offset, Function<T, JsonObject> f) {
        int from = from(offset);
        List<T> sub = all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
        out.add(key, arr(sub, f));
        if (!sub.isEmpty()) out.addProperty("offset", String.valueOf(from + sub.size()));
        else if (offset != null) out.addProperty("offset", offset);
    }

    private static int from(String offset) {
        try { return Math.max(0, Integer.parseInt(offset)); } catch (NumberFormatException e) { return 0; }
    }

    private long ago(JsonObject j) { return System.currentTimeMillis() - j.get("ago").getAsLong() * 60_000L; }

    String time(long t) { return fmt.format(new Date(t)); }

    private String next() { return String.valueOf(++seq); }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    private static String plain(String s, int max) {
        String t = s.replaceAll("(?s)\\[video\\].*?\\[/video\\]", "").replaceAll("<[^>]*>", "").replace('\n', ' ').trim();
        return t.length() > max ? t.substring(0, max) + "…" : t;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String s(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : null; }

    static Reply ok(JsonElement body) {
        Reply r = new Reply();
        r.body = body;
        return r;
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) j.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) j.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) j.addProperty((String) kv[i], v.toString());
        }
        return j;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static <T> JsonArray arr(Collection<T> items, Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(f.apply(t));
        return a;
    }
}
