// Stand-in for the app's API server: news, categories, likes, search, files, events, notifications and forums.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.ApiServer.HttpError;
import stubserver.ApiServer.Req;

import static stubserver.ApiServer.PAGE_SIZE;
import static stubserver.ApiServer.arr;
import static stubserver.ApiServer.bool;
import static stubserver.ApiServer.matches;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.str;

class ContentApi {
    private final ApiServer s;

    ContentApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.on("GET", "api/news", this::listNews);
        s.on("GET", "api/news/(\\d+)", r -> s.ok(r, news(newsOf(r))));
        s.on("POST", "api/news/(\\d+)/like", this::like);
        s.on("DELETE", "api/news/(\\d+)/like", this::unlike);
        s.on("GET", "api/categories", r -> s.ok(r, ApiServer.items(categoryTree(r.auth()))));
        s.on("GET", "api/all-search", this::allSearch);
        s.on("GET", "api/file/(\\d+)", this::file);
        s.on("GET", "api/events", r -> {
            JsonObject o = ApiServer.embedded("events", events(r.auth(), null));
            s.ok(r, o);
        });
        s.on("GET", "api/events/(\\d+)", r -> s.ok(r, own(r.auth(), s.byIdOr404("events", r.pathInt(1)))));
        s.on("GET", "api/notifications", r -> s.ok(r, ApiServer.embedded("notifications", notifications(r.auth(), null))));
        s.on("POST", "api/notifications/(\\d+)/read", this::readNotification);
        s.on("GET", "api/forum/categories/(\\d+)/posts", this::listPosts);
        s.on("GET", "api/forum/posts/(\\d+)", this::getPost);
        s.on("DELETE", "api/forum/files/(\\d+)", this::removeFile);
    }

    /** 404 unless the record belongs to the user's company (records without x_company_id are of company 74). */
    JsonObject own(JsonObject user, JsonObject rec) {
        if (!mine(user, rec)) throw new HttpError(404, "not found");
        return rec;
    }

    boolean mine(JsonObject user, JsonObject rec) {
        return ApiServer.companyOf(rec) == num(user, "company_id");
    }

    // ------------------------------------------------------------------ news

    private JsonObject newsOf(Req r) {
        return own(r.auth(), s.byIdOr404("news", r.pathInt(1)));
    }

    private JsonObject news(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("category", str(s.byId("categories", num(n, "x_category_id")), "name"));
        return o;
    }

    /** The company's news, newest first, optionally of one category (and its sub-categories) or matching a text. */
    private List<JsonObject> newsList(JsonObject user, int categoryId, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("news")) {
            JsonObject n = e.getAsJsonObject();
            if (!mine(user, n)) continue;
            if (categoryId != 0 && !inCategory(num(n, "x_category_id"), categoryId)) continue;
            if (search != null && !matches(n, search, "title", "text")) continue;
            list.add(n);
        }
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "x_published_at")).thenComparing(n -> num(n, "id")).reversed());
        return list;
    }

    private boolean inCategory(int id, int wanted) {
        for (int depth = 0; id != 0 && depth < 10; depth++) {
            if (id == wanted) return true;
            id = num(s.byId("categories", id), "x_parent_id");
        }
        return false;
    }

    private void listNews(Req r) throws IOException {
        JsonObject u = r.auth();
        String search = r.q("search");
        List<JsonObject> all = newsList(u, r.qInt("category_id", 0), search == null || search.isEmpty() ? null : search);
        JsonArray page = new JsonArray();
        int p = Math.max(1, r.qInt("page", 1));
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(all.size(), p * PAGE_SIZE); i++) page.add(news(all.get(i)));
        JsonObject emb = new JsonObject();
        if (page.size() > 0) emb.add("list", page);
        JsonObject o = new JsonObject();
        o.add("_embedded", emb);
        if (search != null) o.add("items", page);   // NewsService.searchNews reads the same path as Collection<News>
        o.addProperty("page", p);
        o.addProperty("page_size", PAGE_SIZE);
        o.addProperty("page_count", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        o.addProperty("total_items", all.size());
        s.ok(r, o);
    }

    private void like(Req r) throws IOException {
        JsonObject u = r.member();
        JsonObject n = newsOf(r);
        JsonObject like = findLike(u, n);
        if (like == null) {
            like = new JsonObject();
            like.addProperty("news_id", num(n, "id"));
            like.addProperty("user_id", num(u, "id"));
            s.arr("likes").add(like);
        }
        s.ok(r, like);
    }

    private void unlike(Req r) throws IOException {
        JsonObject u = r.member();
        JsonObject like = findLike(u, newsOf(r));
        if (like != null) s.arr("likes").remove(like);
        s.ok(r, new JsonObject());
    }

    private JsonObject findLike(JsonObject u, JsonObject n) {
        for (JsonElement e : s.arr("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "news_id") == num(n, "id") && num(l, "user_id") == num(u, "id")) return l;
        }
        return null;
    }

    /** Categories as a tree (top level with children), the same in the menu and in api/categories. */
    JsonArray categoryTree(JsonObject user) {
        return children(user, 0);
    }

    private JsonArray children(JsonObject user, int parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.arr("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (mine(user, c) && num(c, "x_parent_id") == parent) {
                JsonObject o = c.deepCopy();
                o.add("children", children(user, num(c, "id")));
                list.add(o);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ search

    private void allSearch(Req r) throws IOException {
        JsonObject u = r.auth();
        String t = r.q("search") == null ? "" : r.q("search").trim();
        boolean member = !bool(u, "x_visitor");
        JsonObject all = new JsonObject();
        JsonArray news = new JsonArray();
        if (!t.isEmpty()) for (JsonObject n : newsList(u, 0, t)) news.add(news(n));
        all.add("news", news);
        all.add("notification", t.isEmpty() ? new JsonArray() : notifications(u, t));
        all.add("users", t.isEmpty() || !member ? new JsonArray() : usersMatching(u, t));
        all.add("form_post", t.isEmpty() || !member ? new JsonArray() : posts(u, 0, t));
        all.add("message", t.isEmpty() || !member ? new JsonArray() : s.member.messageList(u, t));
        all.add("event", t.isEmpty() ? new JsonArray() : events(u, t));
        JsonArray list = new JsonArray();
        list.add(all);
        JsonObject emb = new JsonObject();
        emb.add("list", list);
        JsonObject o = new JsonObject();
        o.add("_embedded", emb);
        s.ok(r, o);
    }

    private JsonArray usersMatching(JsonObject u, String t) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.auth.members(u, null)) {
            if (matches(e.getAsJsonObject(), t, "name", "email")) list.add(e);
        }
        return list;
    }

    // ------------------------------------------------------------------ files

    private void file(Req r) throws IOException {
        Object[] f = s.files.get(r.pathInt(1));
        if (f == null) throw new HttpError(404, "file not found");
        r.ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + f[2] + "\"");
        ApiServer.send(r.ex, 200, (String) f[0], (byte[]) f[1]);
    }

    // ------------------------------------------------------------------ events and notifications

    private JsonArray events(JsonObject u, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (mine(u, ev) && (search == null || matches(ev, search, "name", "description"))) list.add(ev);
        }
        list.sort(Comparator.comparing((JsonObject ev) -> str(ev, "start_date")));
        JsonArray a = new JsonArray();
        for (JsonObject ev : list) a.add(ev);
        return a;
    }

    /** The user's own notifications, newest first. */
    private JsonArray notifications(JsonObject u, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (num(n, "x_user_id") == num(u, "id") && (search == null || matches(n, search, "title", "text"))) list.add(n);
        }
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "created_at")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject n : list) a.add(n);
        return a;
    }

    int unreadCount(JsonObject u) {
        int count = 0;
        for (JsonElement e : notifications(u, null)) {
            if (str(e.getAsJsonObject(), "read_date") == null) count++;
        }
        return count;
    }

    private void readNotification(Req r) throws IOException {
        JsonObject u = r.auth();
        int id = r.pathInt(1);
        for (JsonElement e : notifications(u, null)) {
            JsonObject n = e.getAsJsonObject();
            if (num(n, "notificationuser_id") == id) {
                if (str(n, "read_date") == null) n.addProperty("read_date", ApiServer.now());
                s.ok(r, n);
                return;
            }
        }
        throw new HttpError(404, "notification not found");
    }

    // ------------------------------------------------------------------ forums

    private JsonObject forumCategory(JsonObject u, int id) {
        for (JsonElement e : arr(s.company(u).getAsJsonObject("x_menu"), "forums")) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        throw new HttpError(404, "forum category not found");
    }

    /** Posts of one forum category (0 = all of the user's company) matching a text, newest first, as Posts. */
    private JsonArray posts(JsonObject u, int categoryId, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (!mine(u, p) || (categoryId != 0 && num(p, "x_category_id") != categoryId)) continue;
            if (search == null || matches(p, search, "topic", "content")) list.add(p);
        }
        list.sort(Comparator.comparing((JsonObject p) -> str(p, "created_at")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(post(p));
        return a;
    }

    private JsonObject post(JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject author = s.byId("users", num(p, "created_by_id"));
        o.addProperty("id", String.valueOf(num(p, "id")));
        o.addProperty("created_by", str(author, "name"));
        o.addProperty("user_photo", num(author, "picture_id") == 0 ? null : s.fileUrl(num(author, "picture_id")));
        o.addProperty("views", String.valueOf(num(p, "x_views")));
        o.addProperty("replies", String.valueOf(num(p, "x_replies")));
        return o;
    }

    private void listPosts(Req r) throws IOException {
        JsonObject u = r.auth();
        int categoryId = r.pathInt(1);
        forumCategory(u, categoryId);
        s.ok(r, ApiServer.embedded("posts", posts(u, categoryId, null)));
    }

    private void getPost(Req r) throws IOException {
        JsonObject p = own(r.auth(), s.byIdOr404("posts", r.pathInt(1)));
        p.addProperty("x_views", num(p, "x_views") + 1);
        s.ok(r, post(p));
    }

    private void removeFile(Req r) throws IOException {
        JsonObject u = r.auth();
        int fileId = r.pathInt(1);
        for (JsonElement e : s.arr("posts")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray files = arr(p, "files");
            for (JsonElement f : files) {
                if (num(f.getAsJsonObject(), "id") != fileId || !mine(u, p)) continue;
                if (num(p, "created_by_id") != num(u, "id")) throw new HttpError(403, "only the author may remove files");
                files.remove(f);
                s.ok(r, new JsonObject());
                return;
            }
        }
        throw new HttpError(404, "file not found");
    }
}
