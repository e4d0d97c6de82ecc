// Stand-in for the app's API server: sign-in (password, refresh, SMS), profile, devices, company, menu, terms, pages, contacts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import stubserver.ApiServer.HttpError;
import stubserver.ApiServer.Req;

import static stubserver.ApiServer.arr;
import static stubserver.ApiServer.bool;
import static stubserver.ApiServer.normalizePhone;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.str;

class AuthApi {
    private final ApiServer s;

    AuthApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.on("POST", "oauth", this::oauth);
        s.on("POST", "api/sms-login", this::smsLogin);
        s.on("GET", "_stub/sms", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("phone", r.q("phone"));
            o.addProperty("code", s.lastSmsCode(r.q("phone")));
            s.ok(r, o);
        });
        s.on("POST", "api/pre-login", this::preLogin);
        s.on("POST", "api/password-reset", this::passwordReset);
        s.on("GET", "api/user/me", r -> s.ok(r, userJson(active(r))));
        s.on("PATCH", "api/user/me", this::savePersonalData);
        s.on("PATCH", "api/user/me/password", this::changePassword);
        s.on("POST", "api/user/me/(picture|background)", this::uploadPicture);
        s.on("GET", "api/user/me/menu", r -> s.ok(r, menu(active(r))));
        s.on("POST", "api/device", this::registerDevice);
        s.on("DELETE", "api/device/([^/]+)", this::deleteDevice);
        s.on("GET", "api/company/(\\d+)", r -> s.ok(r, s.byIdOr404("companies", r.pathInt(1))));
        s.on("GET", "api/company/(\\d+)/splash", this::splash);
        s.on("GET", "api/company/(\\d+)/splash_image", this::splashImage);
        s.on("GET", "api/terms", r -> s.html(r, 200, "Termos de uso", str(terms(r.auth()), "html")));
        s.on("POST", "api/terms/accept", this::acceptTerms);
        s.on("GET", "api/pages/([^/]+)", r -> page(r, s.company(r.auth())));
        s.on("GET", "pages/([^/]+)", r -> page(r, s.company(r.user)));
        s.on("GET", "api/locales", r -> {
            r.auth();
            s.ok(r, ApiServer.items(arr(s.db, "locales")));
        });
        s.on("GET", "api/users", this::listUsers);
        s.on("GET", "api/users/(\\d+)", this::userDetails);
    }

    // ------------------------------------------------------------------ sign-in

    private void oauth(Req r) throws IOException {
        JsonObject b = r.json();
        String grant = str(b, "grant_type");
        if ("refresh_token".equals(grant)) {
            Integer userId = s.refreshTokens.remove(str(b, "refresh_token"));
            if (userId == null) throw new HttpError(401, "invalid refresh token");
            s.ok(r, s.issueTokens(s.byIdOr404("users", userId)));
            return;
        }
        if (!"password".equals(grant)) throw new HttpError(400, "unsupported grant_type");
        String username = str(b, "username");
        String password = str(b, "password");
        if (username == null || password == null) throw new HttpError(400, "username and password are required");
        boolean clientOk = false;
        for (JsonElement c : s.arr("clients")) {
            clientOk |= str(c.getAsJsonObject(), "client_id").equals(str(b, "client_id"))
                    && str(c.getAsJsonObject(), "client_secret").equals(str(b, "client_secret"));
        }
        if (!clientOk) throw new HttpError(401, "invalid client");
        int bar = username.indexOf('|');
        JsonObject user = bar < 0 ? null : findUser(Integer.parseInt("0" + username.substring(0, bar).trim()), username.substring(bar + 1));
        if (user == null || !password.equals(str(user, "x_password"))) throw new HttpError(401, "invalid user name or password");
        s.ok(r, s.issueTokens(user));
    }

    private JsonObject findUser(int companyId, String username) {
        for (JsonElement e : s.arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "company_id") == companyId && username.equalsIgnoreCase(str(u, "username"))) return u;
        }
        return null;
    }

    private void smsLogin(Req r) throws IOException {
        JsonObject b = r.json();
        JsonObject company = s.byIdOr404("companies", num(b, "company_id"));
        String phone = normalizePhone(str(b, "phone"));
        String code = str(b, "code") == null ? "" : str(b, "code").trim();
        if (code.isEmpty()) {
            if (!bool(company, "sms_login_enabled")) throw new HttpError(403, "sms login is disabled for this company");
            if (phone.isEmpty() || memberByPhone(company, phone) == null) throw new HttpError(404, "phone not found");
            s.smsCodes.put(phone, s.newSmsCode());
            s.ok(r, new JsonObject());
            return;
        }
        if (!code.matches("\\d{6}")) throw new HttpError(422, "the code has 6 digits");
        String sent = s.smsCodes.get(phone);
        JsonObject user = memberByPhone(company, phone);
        if (sent == null || user == null) throw new HttpError(404, "no code was sent to this phone");
        if (!sent.equals(code)) throw new HttpError(409, "invalid code");
        s.smsCodes.remove(phone);
        s.ok(r, s.issueTokens(user));
    }

    private JsonObject memberByPhone(JsonObject company, String phone) {
        for (JsonElement e : s.arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "company_id") == num(company, "id") && !bool(u, "x_visitor")
                    && phone.equals(normalizePhone(str(u, "phone")))) return u;
        }
        return null;
    }

    private JsonObject userByLogin(String login) {
        if (login == null) throw new HttpError(400, "username is required");
        int bar = login.indexOf('|');
        JsonObject u = bar < 0 ? findUser(74, login) : findUser(Integer.parseInt("0" + login.substring(0, bar).trim()), login.substring(bar + 1));
        if (u == null || bool(u, "x_visitor")) throw new HttpError(404, "user not found");
        return u;
    }

    private void preLogin(Req r) throws IOException {
        JsonObject u = userByLogin(str(r.json(), "username"));
        JsonObject o = new JsonObject();
        o.addProperty("method", str(u, "x_phone_only") != null ? "sms" : "password");
        s.ok(r, o);
    }

    private void passwordReset(Req r) throws IOException {
        JsonObject b = r.json();
        JsonObject u = userByLogin(str(b, "username"));
        String type = str(s.company(u), "password_recovery_type");
        if (!"email".equals(type)) throw new HttpError(403, "password recovery by e-mail is disabled");
        u.addProperty("x_password_reset_requested", ApiServer.now());
        s.ok(r, b);
    }

    // ------------------------------------------------------------------ the signed-in user

    /** The signed-in user; 499 when the account was deactivated. */
    private JsonObject active(Req r) {
        JsonObject u = r.auth();
        if (u.has("x_active") && !bool(u, "x_active")) throw new HttpError(499, "Inactive");
        return u;
    }

    /** A user as model.User: company data, extra fields with labels, photo URLs, unread count, terms state. */
    JsonObject userJson(JsonObject u) {
        JsonObject company = s.company(u);
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : company.getAsJsonObject("x_user_defaults").entrySet()) o.add(e.getKey(), e.getValue());
        for (java.util.Map.Entry<String, JsonElement> e : u.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("company_id", String.valueOf(num(company, "id")));
        o.addProperty("company_name", str(company, "x_name"));
        o.addProperty("company_color", str(company.getAsJsonObject("appearance"), "color_toolbar"));
        o.addProperty("company_logo_id", num(company, "x_logo_file_id"));
        JsonObject menu = company.getAsJsonObject("x_menu");
        for (String k : new String[]{"message_enabled", "message_caption", "message_extra_enabled", "message_extra_caption", "message_description", "terms_enabled"}) {
            o.add(k, menu.get(k));
        }
        for (int i = 1; i <= 5; i++) o.add("extra_field" + i, extraField(company, u, i));
        o.addProperty("user_photo_url", num(u, "picture_id") == 0 ? null : s.fileUrl(num(u, "picture_id")));
        o.addProperty("user_background_url", num(u, "x_background_id") == 0 ? null : s.fileUrl(num(u, "x_background_id")));
        JsonObject locale = s.byId("locales", num(u, "locale_id"));
        o.addProperty("locale_code", str(locale, "code"));
        o.addProperty("unread_count", s.content.unreadCount(u));
        o.addProperty("should_accept_terms", shouldAcceptTerms(u));
        if (bool(u, "x_visitor")) o.addProperty("message_enabled", false);
        return o;
    }

    JsonObject extraField(JsonObject company, JsonObject u, int i) {
        JsonObject def = arr(company, "x_extra_fields").get(i - 1).getAsJsonObject();
        JsonObject f = new JsonObject();
        f.addProperty("enabled", bool(def, "enabled"));
        f.addProperty("label", str(def, "label"));
        f.addProperty("value", bool(def, "enabled") ? str(u, "extra_field" + i) : null);
        return f;
    }

    private boolean shouldAcceptTerms(JsonObject u) {
        JsonObject company = s.company(u);
        return bool(company.getAsJsonObject("x_menu"), "terms_enabled") && !bool(u, "x_visitor")
                && num(u, "x_accepted_terms_version") < num(company.getAsJsonObject("x_terms"), "version");
    }

    private void savePersonalData(Req r) throws IOException {
        JsonObject u = r.member();
        JsonObject b = r.json();
        JsonObject company = s.company(u);
        int localeId = num(b, "locale_id");
        if (localeId != 0 && s.byId("locales", localeId) == null) throw new HttpError(422, "unknown locale_id");
        if (b.has("bio") && !b.get("bio").isJsonNull()) u.addProperty("bio", str(b, "bio"));
        for (int i = 1; i <= 5; i++) {
            String key = "extra_field" + i;
            boolean enabled = bool(arr(company, "x_extra_fields").get(i - 1).getAsJsonObject(), "enabled");
            if (enabled && b.has(key) && !b.get(key).isJsonNull()) u.addProperty(key, str(b, key));
        }
        if (localeId != 0) u.addProperty("locale_id", localeId);
        s.ok(r, userJson(u));
    }

    private void changePassword(Req r) throws IOException {
        JsonObject u = r.member();
        String password = str(r.json(), "password");
        if (password == null || password.trim().isEmpty()) throw new HttpError(422, "password is required");
        u.addProperty("x_password", password);
        ApiServer.send(r.ex, 204, "application/json", new byte[0]);
    }

    private void uploadPicture(Req r) throws IOException {
        JsonObject u = r.member();
        Object[] part = r.part("file");
        if (part == null || ((byte[]) part[1]).length == 0) throw new HttpError(400, "multipart part 'file' is required");
        if (!ApiServer.sniff((String) part[0], (byte[]) part[1]).startsWith("image/")) throw new HttpError(415, "an image is required");
        int id = s.storeFile((String) part[0], (byte[]) part[1], (String) part[2]);
        u.addProperty(r.path(1).equals("picture") ? "picture_id" : "x_background_id", id);
        JsonObject o = new JsonObject();
        o.addProperty("file_id", id);
        o.addProperty("url", s.fileUrl(id));
        s.ok(r, o);
    }

    /** NavigationData for the user's company; a visitor gets the public entries only. */
    private JsonObject menu(JsonObject u) {
        JsonObject company = s.company(u);
        JsonObject o = company.getAsJsonObject("x_menu").deepCopy();
        o.add("categories", s.content.categoryTree(u));
        if (bool(u, "x_visitor")) {
            for (String k : new String[]{"resources_enabled", "message_enabled", "suggestion_enabled", "forum_enabled", "contacts_enabled"}) {
                o.addProperty(k, false);
            }
            o.add("forums", new JsonArray());
        }
        return o;
    }

    // ------------------------------------------------------------------ devices

    private void registerDevice(Req r) throws IOException {
        JsonObject u = r.auth();
        JsonObject d = r.json();
        String identifier = str(d, "identifier");
        if (identifier == null || identifier.isEmpty()) throw new HttpError(422, "identifier is required");
        JsonArray devices = s.arr("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (identifier.equals(str(devices.get(i).getAsJsonObject(), "identifier"))) devices.remove(i);
        }
        d.addProperty("id", s.nextId());
        d.addProperty("x_user_id", num(u, "id"));
        devices.add(d);
        s.ok(r, d);
    }

    private void deleteDevice(Req r) throws IOException {
        JsonObject u = r.auth();
        JsonArray devices = s.arr("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            JsonObject d = devices.get(i).getAsJsonObject();
            if (r.path(1).equals(str(d, "identifier")) && num(d, "x_user_id") == num(u, "id")) devices.remove(i);
        }
        ApiServer.send(r.ex, 204, "application/json", new byte[0]);
    }

    // ------------------------------------------------------------------ company, splash, terms, pages

    private void splash(Req r) throws IOException {
        JsonObject c = s.byIdOr404("companies", r.pathInt(1));
        JsonObject o = new JsonObject();
        o.addProperty("image_file_id", num(c, "x_splash_file_id"));
        o.addProperty("duration", c.get("x_splash_duration").getAsFloat());
        s.ok(r, o);
    }

    private void splashImage(Req r) throws IOException {
        Object[] f = s.files.get(num(s.byIdOr404("companies", r.pathInt(1)), "x_splash_file_id"));
        if (f == null) throw new HttpError(404, "this company has no splash image");
        ApiServer.send(r.ex, 200, (String) f[0], (byte[]) f[1]);
    }

    private JsonObject terms(JsonObject u) {
        return s.company(u).getAsJsonObject("x_terms");
    }

    private void acceptTerms(Req r) throws IOException {
        JsonObject u = r.member();
        u.addProperty("x_accepted_terms_version", num(terms(u), "version"));
        s.ok(r, new JsonObject());
    }

    private void page(Req r, JsonObject company) throws IOException {
        for (JsonElement e : s.arr("pages")) {
            JsonObject p = e.getAsJsonObject();
            if (r.path(1).equals(str(p, "slug")) && ApiServer.companyOf(p) == num(company, "id")) {
                s.html(r, 200, str(p, "title"), str(p, "x_html"));
                return;
            }
        }
        s.html(r, 404, "Not found", "<h1>Not found</h1>");
    }

    // ------------------------------------------------------------------ contacts

    /** Members of the caller's company (no visitors), as model.User. */
    JsonArray members(JsonObject caller, String search) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "company_id") == num(caller, "company_id") && !bool(u, "x_visitor")
                    && (search == null || search.isEmpty() || ApiServer.contains(str(u, "name"), search))) {
                list.add(contact(u));
            }
        }
        return list;
    }

    /** A user as another member sees them: no private counters or settings. */
    private JsonObject contact(JsonObject u) {
        JsonObject full = userJson(u);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "username", "email", "phone", "bio", "company_id", "company_name",
                "user_photo_url", "user_background_url", "picture_id",
                "extra_field1", "extra_field2", "extra_field3", "extra_field4", "extra_field5"}) {
            o.add(k, full.get(k));
        }
        return o;
    }

    private void listUsers(Req r) throws IOException {
        JsonObject me = r.member();
        JsonObject emb = new JsonObject();
        emb.add("user", members(me, r.q("search")));
        JsonObject o = new JsonObject();
        o.add("_embedded", emb);
        s.ok(r, o);
    }

    private void userDetails(Req r) throws IOException {
        JsonObject me = r.member();
        JsonObject u = s.byId("users", r.pathInt(1));
        if (u == null || bool(u, "x_visitor") || num(u, "company_id") != num(me, "company_id")) throw new HttpError(404, "user not found");
        s.ok(r, contact(u));
    }
}
