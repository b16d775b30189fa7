// Stand-in of the app's server, for tests and local runs: the data read from data.json and the
// answers built from it. Changes are kept in memory only; each start reads the file again.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StubData {

    private final JsonObject data;
    private final List<JsonObject> suggestions = new ArrayList<JsonObject>();
    private final Map<String, String> wechatTokens = new HashMap<String, String>();

    StubData(Reader in) {
        data = new Gson().fromJson(in, JsonObject.class);
    }

    List<String> fileNames() {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : data.getAsJsonArray("files")) {
            out.add(e.getAsString());
        }
        return out;
    }

    synchronized List<JsonObject> suggestions() {
        return new ArrayList<JsonObject>(suggestions);
    }

    /** Rows answering one proxy request; base is "http://" + the request's Host header. */
    synchronized JsonArray proxy(JsonObject p, String base) {
        String op = str(p, "op");
        JsonArray rows = new JsonArray();
        if ("startUpPage".equals(op) || "customMenu".equals(op)) {
            for (JsonObject row : list(op)) {
                rows.add(copy(row, base));
            }
        } else if ("login".equals(op)) {
            JsonObject u = user("f_username", str(p, "userName"));
            if (u != null && str(u, "password").equals(str(p, "pwd"))) {
                rows.add(copy(u, base, "f_user_id", "f_org_id", "f_username"));
            }
        } else if ("userInfoDetail".equals(op)) {
            JsonObject u = user("f_user_id", str(p, "userId"));
            if (u != null) {
                rows.add(copy(u, base, "f_user_id", "f_username", "f_mobile", "f_image"));
            }
        } else if ("editUser".equals(op)) {
            JsonObject u = user("f_user_id", str(p, "userId"));
            if (u != null) {
                update(u, "f_username", p, "userName");
                update(u, "f_mobile", p, "phone");
                update(u, "f_image", p, "image");
            }
        } else if ("editPassword".equals(op)) {
            JsonObject u = user("f_username", str(p, "userName"));
            if (u != null) {
                update(u, "password", p, "newPwd");
            }
        } else if ("appSubmitSuggest".equals(op)) {
            JsonObject s = copy(p, "");
            s.remove("op");
            suggestions.add(s);
        } else if ("versionUpgrade".equals(op)) {
            int support = num(p, "supportVersion", 0);
            List<JsonObject> newer = new ArrayList<JsonObject>();
            for (JsonObject v : list("versions")) {
                if (num(v, "versionCode", 0) > support) {
                    newer.add(v);
                }
            }
            Collections.sort(newer, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return num(b, "versionCode", 0) - num(a, "versionCode", 0);
                }
            });
            for (JsonObject v : newer) {
                JsonObject row = copy(v, base, "version", "versionCode", "description");
                row.addProperty("versionCode", str(v, "versionCode"));
                row.addProperty("url", base + "/download/goldwenjiang.apk");
                rows.add(row);
            }
        } else if ("workCountInfo".equals(op)) {
            JsonObject row = new JsonObject();
            row.addProperty("notice", notices(1, true).size());
            row.addProperty("lore", notices(2, true).size());
            rows.add(row);
        } else if ("noticeList".equals(op)) {
            List<JsonObject> all = notices(num(p, "type", 0), false);
            int show = num(p, "showNum", 10) > 0 ? num(p, "showNum", 10) : 10;
            int from = (Math.max(1, num(p, "pageNum", 1)) - 1) * show;
            for (int i = from; i < all.size() && i < from + show; i++) {
                rows.add(copy(all.get(i), base));
            }
        }
        return rows;
    }

    synchronized JsonObject wechatToken(String code) {
        JsonObject o = new JsonObject();
        if (code == null || code.isEmpty()) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return o;
        }
        // Any non-empty code is accepted, and every token maps to the single openid in the data,
        // whereas WeChat accepts only a code it issued and ties the token to that code's user.
        String token = "wx-token-" + code;
        String openid = str(data.getAsJsonObject("wechatUser"), "openid");
        // Tokens stay in this map for the whole run, so here they never expire despite the
        // expires_in of 7200 seconds, unlike WeChat, where a token stops working after that time.
        wechatTokens.put(token, openid);
        o.addProperty("access_token", token);
        o.addProperty("openid", openid);
        o.addProperty("expires_in", 7200);
        return o;
    }

    synchronized JsonObject wechatUser(String token, String openid, String base) {
        if (openid != null && openid.equals(wechatTokens.get(token))) {
            return copy(data.getAsJsonObject("wechatUser"), base);
        }
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 40001);
        o.addProperty("errmsg", "invalid credential");
        return o;
    }

    /** The Weibo user for any non-empty token and the data's uid, else null. */
    synchronized JsonObject weiboUser(String token, String uid, String base) {
        JsonObject u = data.getAsJsonObject("weiboUser");
        // Weibo checks that the token is one it issued for that user, while this stub only checks
        // that the token is non-empty and that uid matches the data's idstr.
        if (token == null || token.isEmpty() || !str(u, "idstr").equals(uid)) {
            return null;
        }
        return copy(u, base);
    }

    synchronized JsonObject notice(String id) {
        for (JsonObject n : list("notices")) {
            if (str(n, "f_id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    /** Notices of one type, newest first. */
    private List<JsonObject> notices(int type, boolean unreadOnly) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : list("notices")) {
            if (num(n, "f_type", 0) == type && (!unreadOnly || num(n, "state", 0) == 0)) {
                out.add(n);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "f_time").compareTo(str(a, "f_time"));
            }
        });
        return out;
    }

    private JsonObject user(String key, String value) {
        for (JsonObject u : list("users")) {
            if (str(u, key).equals(value)) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static void update(JsonObject target, String key, JsonObject p, String field) {
        if (p.has(field) && !p.get(field).isJsonNull()) {
            target.addProperty(key, str(p, field));
        }
    }

    /**
     * A copy of the given keys (all but "password" when none are given). Text values starting
     * with "/" are paths on this server and become absolute with base.
     */
    private static JsonObject copy(JsonObject src, String base, String... keys) {
        List<String> names = new ArrayList<String>();
        if (keys.length > 0) {
            Collections.addAll(names, keys);
        } else {
            names.addAll(src.keySet());
            names.remove("password");
        }
        JsonObject out = new JsonObject();
        for (String k : names) {
            JsonElement v = src.get(k);
            if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/")) {
                v = new JsonPrimitive(base + v.getAsString());
            }
            out.add(k, v);
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int otherwise) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
