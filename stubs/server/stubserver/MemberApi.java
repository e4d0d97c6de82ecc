// Stand-in for the app's API server: a member's messages and suggestions, resources and reservations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer.HttpError;
import stubserver.ApiServer.Req;

import static stubserver.ApiServer.arr;
import static stubserver.ApiServer.matches;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.str;

class MemberApi {
    private final ApiServer s;

    MemberApi(ApiServer s) {
        this.s = s;
    }

    void register() {
        s.on("GET", "api/message-categories", r -> {
            r.auth();
            s.ok(r, ApiServer.items(s.arr("message_categories")));
        });
        s.on("POST", "api/messages", this::sendMessage);
        s.on("GET", "api/messages", r -> s.ok(r, ApiServer.items(messageList(r.member(), null))));
        s.on("GET", "api/messages/(\\d+)", this::getMessage);
        s.on("POST", "api/messages/(\\d+)/replies", this::reply);
        s.on("GET", "api/resources", r -> {
            JsonObject u = r.auth();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.arr("resources")) {
                if (s.content.mine(u, e.getAsJsonObject())) list.add(e);
            }
            s.ok(r, ApiServer.embedded("res_model_list", list));
        });
        s.on("GET", "api/resources/(\\d+)", r -> s.ok(r, resource(r)));
        s.on("GET", "api/resources/(\\d+)/reservations", this::listReservations);
        s.on("POST", "api/resources/(\\d+)/reservations", this::book);
        s.on("GET", "api/user/me/reservations", r -> {
            JsonObject u = r.member();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.arr("reservations")) {
                if (num(e.getAsJsonObject(), "x_user_id") == num(u, "id")) list.add(e.getAsJsonObject());
            }
            s.ok(r, ApiServer.items(sortedByStart(list)));
        });
    }

    // ------------------------------------------------------------------ messages

    /** The member's own messages and suggestions matching a text (null = all), newest first, as MessageList. */
    JsonArray messageList(JsonObject u, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "x_user_id") == num(u, "id") && (search == null || matches(m, search, "subject", "text"))) list.add(m);
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "created_at")).thenComparing(m -> num(m, "id")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(num(m, "id")));
            o.addProperty("subject", str(m, "subject"));
            o.addProperty("created_at", str(m, "created_at"));
            o.addProperty("changed_admin", str(m, "changed_admin"));
            a.add(o);
        }
        return a;
    }

    private JsonObject ownMessage(Req r, JsonObject u) {
        JsonObject m = s.byId("messages", r.pathInt(1));
        if (m == null || num(m, "x_user_id") != num(u, "id")) throw new HttpError(404, "message not found");
        return m;
    }

    private JsonObject detail(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("category", str(s.byId("message_categories", num(m, "x_category_id")), "name"));
        return o;
    }

    private static String required(JsonObject b, String key) {
        String v = str(b, key);
        if (v == null || v.trim().isEmpty()) throw new HttpError(400, key + " is required");
        return v;
    }

    private void sendMessage(Req r) throws IOException {
        JsonObject u = r.member();
        JsonObject b = r.json();
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId());
        m.addProperty("x_user_id", num(u, "id"));
        m.addProperty("subject", required(b, "subject"));
        m.addProperty("text", required(b, "text"));
        if (b.has("category_id") && !b.get("category_id").isJsonNull()) {
            if (s.byId("message_categories", num(b, "category_id")) == null) throw new HttpError(400, "unknown category_id");
            m.addProperty("x_category_id", num(b, "category_id"));
        } else {
            m.addProperty("x_suggestion", true);
        }
        m.addProperty("extra", str(b, "extra"));
        m.addProperty("created_at", ApiServer.now());
        m.addProperty("changed_admin", "0");
        m.add("replies", new JsonArray());
        s.arr("messages").add(m);
        s.status(r, 201, detail(m));
    }

    private void getMessage(Req r) throws IOException {
        JsonObject m = ownMessage(r, r.member());
        m.addProperty("changed_admin", "0");
        s.ok(r, detail(m));
    }

    private void reply(Req r) throws IOException {
        JsonObject u = r.member();
        JsonObject m = ownMessage(r, u);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", s.nextId());
        reply.addProperty("text", required(r.json(), "text"));
        reply.addProperty("created_by", str(u, "name"));
        reply.addProperty("created_at", ApiServer.now());
        arr(m, "replies").add(reply);
        s.status(r, 201, reply);
    }

    // ------------------------------------------------------------------ resources

    private JsonObject resource(Req r) {
        return s.content.own(r.auth(), s.byIdOr404("resources", r.pathInt(1)));
    }

    private static JsonArray sortedByStart(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "start_datetime")));
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private void listReservations(Req r) throws IOException {
        JsonObject res = resource(r);
        String date = r.q("date");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new HttpError(400, "date=yyyy-MM-dd is required");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("reservations")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "resource_id") == num(res, "id") && str(b, "start_datetime").startsWith(date)) list.add(b);
        }
        s.ok(r, ApiServer.items(sortedByStart(list)));
    }

    private void book(Req r) throws IOException {
        JsonObject u = r.member();
        JsonObject res = resource(r);
        JsonObject b = r.json();
        String startText = str(b, "start_datetime");
        String finishText = str(b, "finish_datetime");
        if (startText == null || finishText == null) throw new HttpError(422, "start_datetime and finish_datetime are required");
        Date start = ApiServer.parseDate(startText);
        Date finish = ApiServer.parseDate(finishText);
        startText = ApiServer.formatDate(start);
        finishText = ApiServer.formatDate(finish);
        if (!finish.after(start)) throw new HttpError(422, "the reservation must end after it starts");
        if (!startText.substring(0, 10).equals(finishText.substring(0, 10))) throw new HttpError(422, "the reservation must start and end on the same day");
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        JsonObject schedule = null;
        for (JsonElement e : arr(res, "schedules")) {
            if (num(e.getAsJsonObject(), "day_of_week") == c.get(Calendar.DAY_OF_WEEK) - 1) schedule = e.getAsJsonObject();
        }
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm:ss");
        if (schedule == null || hm.format(start).compareTo(str(schedule, "start_time") + ":00") < 0
                || hm.format(finish).compareTo(str(schedule, "finish_time") + ":00") > 0) {
            throw new HttpError(422, "outside the resource's schedule for that day");
        }
        for (JsonElement e : s.arr("reservations")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "resource_id") == num(res, "id") && startText.compareTo(str(o, "finish_datetime")) < 0
                    && str(o, "start_datetime").compareTo(finishText) < 0) {
                throw new HttpError(409, "the resource is already reserved at that time");
            }
        }
        JsonObject booked = new JsonObject();
        booked.addProperty("id", s.nextId());
        booked.addProperty("resource_id", num(res, "id"));
        booked.addProperty("x_user_id", num(u, "id"));
        booked.addProperty("start_datetime", startText);
        booked.addProperty("finish_datetime", finishText);
        s.arr("reservations").add(booked);
        s.status(r, 201, booked);
    }
}
