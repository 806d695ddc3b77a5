// Stand-in for the app's REST server, which can't be had here; this class is its in-memory data
// (feed items from seed.json, users, tokens, comments, likes, follows, reports, searches) and the
// work of each endpoint, answered in the JSON shapes the app's entity classes read.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every public method is synchronized, so requests served on several threads see one consistent
 * store. Lists are kept oldest first (items newest first), so order never depends on clock ties.
 */
final class Store {
    /** The same secret text the app passes to AESLib.SHA256 before encrypting a Twitter handle. */
    private static final String AES_SECRET = "YOUR_AES_SECRET";
    private static final int TRENDING_SIZE = 10;

    record Item(String id, long created, String tweetId, String title, String text, String link,
                String username, String image, String audio, String media) {}
    record User(String id, long created, String username, String email, String salt,
                String passwordHash, String facebookId, String twitterId) {}
    record Comment(String id, String itemId, String userId, String username, String text, long posted) {}
    record Action(String itemId, String userId, String username, String kind, long date) {}
    record Follow(String id, String userId, String username, String followUserId,
                  String followUsername, long date) {}
    record Report(String userId, String contentId, long date) {}

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final long idPrefix = System.currentTimeMillis() / 1000;
    private long idCounter;

    private final List<Item> items = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    /** Search term to count, in the order the terms were first searched. */
    private final Map<String, Integer> searches = new LinkedHashMap<>();

    private Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Reads the seed items; baseUrl turns their image paths into absolute URLs. */
    static Store load(InputStream seed, String baseUrl) {
        JsonObject root = new Gson().fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), JsonObject.class);
        Store store = new Store(baseUrl);
        long now = System.currentTimeMillis();
        for (JsonElement element : root.getAsJsonArray("items")) {
            JsonObject o = element.getAsJsonObject();
            Item item = new Item(str(o, "id"), now - o.get("age").getAsLong() * 60_000L, str(o, "tweetId"),
                    str(o, "title"), str(o, "text"), str(o, "link"), str(o, "username"), str(o, "image"),
                    str(o, "audio"), str(o, "media"));
            if (item.id().isEmpty() || store.findItem(item.id()) != null) {
                throw new IllegalStateException("seed item without a unique id: " + o);
            }
            store.items.add(item);
        }
        store.items.sort((a, b) -> Long.compare(b.created(), a.created()));
        return store;
    }

    // ---- users ----

    synchronized JsonObject register(JsonObject in) {
        String username = str(in, "Username").trim();
        String email = str(in, "Email").trim();
        String password = str(in, "Password");
        String facebookId = str(in, "FacebookId").trim();
        boolean social = !facebookId.isEmpty() || !str(in, "TwitterId").isEmpty();
        if (username.isEmpty() || email.isEmpty() || (password.isEmpty() && !social)) {
            return result("invalid_request");
        }
        if (users.stream().anyMatch(u -> u.username().equalsIgnoreCase(username))) {
            return result("username_exists");
        }
        if (users.stream().anyMatch(u -> u.email().equalsIgnoreCase(email))) {
            return result("email_exists");
        }
        String twitterId = "";
        if (!str(in, "TwitterId").isEmpty()) {
            twitterId = decryptTwitterId(str(in, "TwitterId"), str(in, "RandomIv"));
            if (twitterId == null) {
                return result("twitter_login_issues");
            }
        }
        String salt = randomHex(8);
        User user = new User(newId(), System.currentTimeMillis(), username, email, salt,
                sha256Hex(salt + ":" + password), facebookId, twitterId);
        users.add(user);
        return signedIn(user, "registered");
    }

    synchronized JsonObject login(JsonObject in) {
        String email = str(in, "Email").trim();
        String password = str(in, "Password");
        for (User user : users) {
            if (user.email().equalsIgnoreCase(email) && !password.isEmpty()
                    && user.passwordHash().equals(sha256Hex(user.salt() + ":" + password))) {
                return signedIn(user, "logged_in");
            }
        }
        return result("invalid_login");
    }

    synchronized JsonObject twitterLogin(JsonObject in) {
        String handle = decryptTwitterId(str(in, "TwitterId"), str(in, "RandomIv"));
        if (handle == null) {
            return result("twitter_login_issues");
        }
        for (User user : users) {
            if (user.twitterId().equalsIgnoreCase(handle)) {
                return signedIn(user, "twitter_logged_in");
            }
        }
        return result("not_registered");
    }

    synchronized JsonObject facebookLogin(JsonObject in) {
        String facebookId = str(in, "FacebookId").trim();
        if (facebookId.isEmpty()) {
            return result("facebook_login_issues");
        }
        for (User user : users) {
            if (user.facebookId().equals(facebookId)) {
                return signedIn(user, "fb_logged_in");
            }
        }
        return result("not_registered");
    }

    synchronized JsonArray recentUsers() {
        return array(newestFirst(users), this::publicUserJson);
    }

    synchronized JsonArray searchUsers(String name, int limit, int skip) {
        String needle = name.trim().toLowerCase(Locale.ROOT);
        return array(page(newestFirst(users).stream()
                .filter(u -> u.username().toLowerCase(Locale.ROOT).contains(needle)), limit, skip), this::publicUserJson);
    }

    synchronized JsonObject follow(JsonObject in) {
        User user = authorised(in);
        if (user == null) {
            return result("invalid_token");
        }
        User target = findUser(str(in, "FollowUserId"));
        if (target == null || target.equals(user)) {
            return result("invalid_request");
        }
        Follow existing = findFollow(user.id(), target.id());
        if (existing != null) {
            follows.remove(existing);
            return result("unfollowed");
        }
        follows.add(new Follow(newId(), user.id(), user.username(), target.id(), target.username(),
                System.currentTimeMillis()));
        return result("followed");
    }

    synchronized JsonObject followStatus(String userId, String followUserId) {
        return result(findFollow(userId, followUserId) != null ? "follows" : "not_follows");
    }

    synchronized JsonArray followers(String userId, int limit, int skip) {
        return array(page(newestFirst(follows).stream().filter(f -> f.followUserId().equals(userId)), limit, skip),
                this::followJson);
    }

    synchronized JsonArray following(String userId, int limit, int skip) {
        return array(page(newestFirst(follows).stream().filter(f -> f.userId().equals(userId)), limit, skip),
                this::followJson);
    }

    synchronized JsonObject stats(String userId) {
        JsonObject out = new JsonObject();
        out.addProperty("likes", count(actions, a -> a.userId().equals(userId) && a.kind().equals("like")));
        out.addProperty("comments", count(comments, c -> c.userId().equals(userId)));
        out.addProperty("followers", count(follows, f -> f.followUserId().equals(userId)));
        out.addProperty("following", count(follows, f -> f.userId().equals(userId)));
        return out;
    }

    synchronized JsonObject report(JsonObject in) {
        User user = authorised(in);
        if (user == null) {
            return result("invalid_token");
        }
        String contentId = str(in, "ContentId").trim();
        if (contentId.isEmpty()) {
            return result("invalid_request");
        }
        reports.add(new Report(user.id(), contentId, System.currentTimeMillis()));
        return result("reported");
    }

    // ---- feed, search, trending ----

    synchronized JsonArray feed(int limit, int skip) {
        return array(page(items.stream(), limit, skip), this::itemJson);
    }

    /** A first page (skip 0) of a non-empty term counts as one search of that term. */
    synchronized JsonArray search(String query, int limit, int skip) {
        String term = query.trim().toLowerCase(Locale.ROOT);
        if (!term.isEmpty() && skip == 0) {
            searches.merge(term, 1, Integer::sum);
        }
        return array(page(items.stream().filter(i -> i.title().toLowerCase(Locale.ROOT).contains(term)
                || i.text().toLowerCase(Locale.ROOT).contains(term)), limit, skip), this::itemJson);
    }

    /** Most searched first; the sort is stable, so ties keep the order of first search. */
    synchronized JsonArray trending() {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(searches.entrySet());
        ranked.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < ranked.size() && i < TRENDING_SIZE; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("Trending", ranked.get(i).getKey());
            row.addProperty("Position", i + 1);
            out.add(row);
        }
        return out;
    }

    /** The item, or null when there is none with that id. */
    synchronized JsonObject item(String id) {
        Item item = findItem(id);
        return item == null ? null : itemJson(item);
    }

    synchronized boolean hasImage(String path) {
        return items.stream().anyMatch(i -> i.image().equals(path));
    }

    // ---- comments and likes ----

    synchronized JsonObject postComment(JsonObject in) {
        User user = authorised(in);
        if (user == null) {
            return result("invalid_token");
        }
        Item item = findItem(str(in, "BradenexId"));
        String text = str(in, "Comment").trim();
        if (item == null || text.isEmpty()) {
            return result("invalid_request");
        }
        comments.add(new Comment(newId(), item.id(), user.id(), user.username(), text, System.currentTimeMillis()));
        return result("posted");
    }

    /** The item with one page of its comments, oldest first; both lists empty for an unknown id. */
    synchronized JsonObject comments(String itemId, int limit, int skip) {
        Item item = findItem(itemId);
        JsonObject out = new JsonObject();
        out.add("bradenex", array(item == null ? List.of() : List.of(item), this::itemJson));
        out.add("comments", array(item == null ? List.of()
                : page(comments.stream().filter(c -> c.itemId().equals(itemId)), limit, skip), this::commentJson));
        return out;
    }

    /** One action per user and item: repeating it changes nothing, the other kind replaces it. */
    synchronized JsonObject userAction(JsonObject in) {
        User user = authorised(in);
        if (user == null) {
            return result("invalid_token");
        }
        Item item = findItem(str(in, "BradenexId"));
        String kind = str(in, "UserAction").trim().toLowerCase(Locale.ROOT);
        if (item == null || !(kind.equals("like") || kind.equals("dislike"))) {
            return result("invalid_request");
        }
        Action old = actions.stream()
                .filter(a -> a.userId().equals(user.id()) && a.itemId().equals(item.id())).findFirst().orElse(null);
        if (old == null || !old.kind().equals(kind)) {
            if (old != null) {
                actions.remove(old);
            }
            actions.add(new Action(item.id(), user.id(), user.username(), kind, System.currentTimeMillis()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("like", countActions(item.id(), "like"));
        out.addProperty("dislike", countActions(item.id(), "dislike"));
        return out;
    }

    synchronized JsonArray userComments(String userId, int limit, int skip) {
        return array(page(newestFirst(comments).stream().filter(c -> c.userId().equals(userId)), limit, skip), c -> {
            JsonObject row = commentJson(c);
            row.addProperty("title", titleOf(c.itemId()));
            return row;
        });
    }

    synchronized JsonArray userLikes(String userId, int limit, int skip) {
        return array(page(newestFirst(actions).stream()
                .filter(a -> a.userId().equals(userId) && a.kind().equals("like")), limit, skip), a -> {
            JsonObject row = actionJson(a);
            row.addProperty("title", titleOf(a.itemId()));
            row.addProperty("headlneid", a.itemId());
            return row;
        });
    }

    /** Users who liked the item, oldest first. */
    synchronized JsonObject likedUsers(String itemId) {
        JsonObject out = new JsonObject();
        out.add("likes", array(actions.stream()
                .filter(a -> a.itemId().equals(itemId) && a.kind().equals("like")).toList(), this::actionJson));
        return out;
    }

    // ---- lookups ----

    /** The user whose id is UserId when Token was handed to that user, else null. */
    private User authorised(JsonObject in) {
        String owner = tokens.get(str(in, "Token"));
        return owner != null && owner.equals(str(in, "UserId")) ? findUser(owner) : null;
    }

    private User findUser(String id) {
        return users.stream().filter(u -> u.id().equals(id)).findFirst().orElse(null);
    }

    private Item findItem(String id) {
        return items.stream().filter(i -> i.id().equals(id)).findFirst().orElse(null);
    }

    private Follow findFollow(String userId, String followUserId) {
        return follows.stream().filter(f -> f.userId().equals(userId) && f.followUserId().equals(followUserId))
                .findFirst().orElse(null);
    }

    private String titleOf(String itemId) {
        Item item = findItem(itemId);
        return item == null ? "" : item.title();
    }

    private int countActions(String itemId, String kind) {
        return count(actions, a -> a.itemId().equals(itemId) && a.kind().equals(kind));
    }

    // ---- JSON shapes ----

    private JsonObject signedIn(User user, String result) {
        String token = randomHex(16);
        tokens.put(token, user.id());
        JsonObject out = publicUserJson(user);
        out.addProperty("Token", token);
        out.addProperty("Email", user.email());
        out.addProperty("FacebookId", user.facebookId());
        out.addProperty("TwitterId", user.twitterId());
        out.addProperty("result", result);
        return out;
    }

    /** What anyone may see of a user: no token, password, e-mail or social ids. */
    private JsonObject publicUserJson(User user) {
        JsonObject out = new JsonObject();
        out.add("_id", oid(user.id()));
        out.add("CreatedDate", date(user.created()));
        out.addProperty("Username", user.username());
        return out;
    }

    private JsonObject itemJson(Item item) {
        JsonObject out = new JsonObject();
        out.add("_id", oid(item.id()));
        out.add("CreatedDate", date(item.created()));
        out.addProperty("ContentId", item.id());
        out.addProperty("Title", item.title());
        out.addProperty("Text", item.text());
        out.addProperty("Image", item.image().startsWith("/") ? baseUrl + item.image() : item.image());
        out.addProperty("Link", item.link());
        out.addProperty("Username", item.username());
        out.addProperty("TweetId", item.tweetId());
        out.addProperty("Audio", item.audio());
        out.addProperty("Like", countActions(item.id(), "like"));
        out.addProperty("Dislike", countActions(item.id(), "dislike"));
        out.addProperty("CommentCount", count(comments, c -> c.itemId().equals(item.id())));
        out.addProperty("media", item.media());
        return out;
    }

    private JsonObject commentJson(Comment comment) {
        JsonObject out = new JsonObject();
        out.add("_id", oid(comment.id()));
        out.addProperty("comment", comment.text());
        out.addProperty("headlneid", comment.itemId());
        out.addProperty("username", comment.username());
        out.addProperty("userid", comment.userId());
        out.add("posted", date(comment.posted()));
        return out;
    }

    private JsonObject actionJson(Action action) {
        JsonObject out = new JsonObject();
        out.addProperty("username", action.username());
        out.addProperty("userid", action.userId());
        out.add("posted", date(action.date()));
        return out;
    }

    private JsonObject followJson(Follow follow) {
        JsonObject out = new JsonObject();
        out.add("_id", oid(follow.id()));
        out.addProperty("userid", follow.userId());
        out.addProperty("username", follow.username());
        out.addProperty("followuserid", follow.followUserId());
        out.addProperty("followusername", follow.followUsername());
        out.add("followdate", date(follow.date()));
        return out;
    }

    static JsonObject result(String result) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        return out;
    }

    private static JsonObject oid(String id) {
        JsonObject out = new JsonObject();
        out.addProperty("$oid", id);
        return out;
    }

    private static JsonObject date(long millis) {
        JsonObject out = new JsonObject();
        out.addProperty("$date", millis);
        return out;
    }

    // ---- small helpers ----

    /** The member as a string, or "" when it is missing, null or not a plain value. */
    static String str(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static <T> List<T> page(Stream<T> stream, int limit, int skip) {
        return stream.skip(Math.max(0, skip)).limit(Math.max(0, limit)).toList();
    }

    private static <T> int count(List<T> list, Predicate<T> test) {
        return (int) list.stream().filter(test).count();
    }

    private static <T> JsonArray array(List<T> list, Function<T, JsonObject> toJson) {
        JsonArray out = new JsonArray();
        list.forEach(element -> out.add(toJson.apply(element)));
        return out;
    }

    /** A 24-hex-digit id: this run's start second, then a counter. */
    private String newId() {
        return String.format("%08x%016x", idPrefix, ++idCounter);
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return hex(data);
    }

    private static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Undoes the app's AESLib.encrypt(handle, AESLib.SHA256(AES_SECRET, 31), randomIv): the key is
     * the first 31 hex digits of SHA-256 of the secret, its UTF-8 bytes zero-padded to 32; the IV
     * is randomIv's UTF-8 bytes zero-padded to 16; AES/CBC/PKCS5Padding; Base64 text, maybe with
     * line breaks. Null when it is missing or does not decrypt to readable text.
     */
    static String decryptTwitterId(String cipherText, String randomIv) {
        if (cipherText.isBlank() || randomIv.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fit(sha256Hex(AES_SECRET).substring(0, 31), 32), "AES"),
                    new IvParameterSpec(fit(randomIv, 16)));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(cipherText.trim()));
            String handle = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString().trim();
            return handle.isEmpty() || handle.chars().anyMatch(Character::isISOControl) ? null : handle;
        } catch (GeneralSecurityException | IllegalArgumentException | CharacterCodingException e) {
            return null;
        }
    }

    /** The text's UTF-8 bytes in an array of size bytes, zero-padded or cut, as AESLib does. */
    private static byte[] fit(String text, int size) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[size];
        System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, size));
        return out;
    }
}
