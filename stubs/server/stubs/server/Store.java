// Stand-in for the app's backend (which can't be had): the data the stand-in server (StandInServer) answers from.
// A test or a run fills it per endpoint path; the server's write rules change it as the app works.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    /** Path -> what reads of that path return: an object is the reply's data, an array the list in data.data. */
    final Map<String, JsonElement> reads = new HashMap<>();
    /** Accounts: {password, user_info{id, token, username, nickname, mobile, ...}, baby_info{...}}. */
    final List<JsonObject> users = new ArrayList<>();
    /** Token issued at the last login -> its account. */
    final Map<String, JsonObject> tokens = new HashMap<>();
    /** Mobile -> the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** "kind:target" (favour, focus, collect, vote) -> ids of the users for whom it is on. */
    final Map<String, Set<String>> toggles = new HashMap<>();
    /** User id -> days (yyyy-MM-dd) signed in. */
    final Map<String, Set<String>> signDays = new HashMap<>();
    /** Path -> uploaded bytes, served back at that path. */
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 1;

    /** Sets what reads of path return, e.g. put("/api/user/focusList", "[{\"id\":\"1\",\"nickname\":\"A\"}]"). */
    public synchronized void put(String path, String json) {
        reads.put(path, JsonParser.parseString(json));
    }

    /** What reads of path currently return (before paging), as JSON text, or null. */
    public synchronized String get(String path) {
        JsonElement value = reads.get(path);
        return value == null ? null : value.toString();
    }

    /** Fills many paths at once from {"path": value, ...}. */
    public synchronized void load(String json) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            reads.put(entry.getKey(), entry.getValue());
        }
    }

    /** Empties the store, e.g. between tests that share one server (the app builds its URLs once per class loader). */
    public synchronized void clear() {
        reads.clear();
        users.clear();
        tokens.clear();
        smsCodes.clear();
        toggles.clear();
        signDays.clear();
        files.clear();
    }

    /** The last SMS code the server sent to mobile, as the phone would receive it; null if none. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Adds an account that can log in with username or mobile and password; returns its user id. */
    public synchronized String addUser(String username, String mobile, String password) {
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(nextId++));
        info.addProperty("token", "");
        info.addProperty("username", username);
        info.addProperty("nickname", username);
        info.addProperty("mobile", mobile);
        info.addProperty("avatar", "");
        info.addProperty("bio", "");
        info.addProperty("gender", 0);
        JsonObject user = new JsonObject();
        user.addProperty("password", password);
        user.add("user_info", info);
        user.add("baby_info", new JsonObject());
        users.add(user);
        return info.get("id").getAsString();
    }

    Set<String> toggle(String key) {
        return toggles.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }
}
