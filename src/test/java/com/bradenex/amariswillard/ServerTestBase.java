package com.bradenex.amariswillard;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradenex.amariswillard.activity.MainActivity;
import com.bradenex.amariswillard.fragment.CategoryFragment;

import com.bradenex.amariswillard.utility.CustomPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for each test and points the app at it with api.host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Started anew before each test and stopped after it.
     */
    protected StandInServer server;
    /**
     * The extra servers from refusing, holding and unreachable; all are stopped after each test.
     */
    private final List<HttpServer> others = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("api.host", server.address());
    }

    @After
    public void stopServer() {
        // Cleared so a host one test sets does not carry over; @Before sets it again.
        System.clearProperty("api.host");
        server.stop();
        for (HttpServer other : others) other.stop(0);
    }

    /** The address of a server that answers every request with status 401 and no body. */
    protected String refusing() throws IOException {
        // A length of -1 sends the headers with no body.
        return other(exchange -> exchange.sendResponseHeaders(401, -1));
    }

    /** The address of a server that holds each GET until gate opens, then gives the stand-in's answer. */
    protected String holding(final CountDownLatch gate) throws IOException {
        return other(exchange -> {
            try {
                // If the gate stays shut, the answer still goes out after 10 s, since await's
                // result is not checked.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Forwards the same path and query to the main server, so the answer reflects its
            // state when the gate opens.
            try (InputStream in = new URL(server.address() + exchange.getRequestURI()).openStream()) {
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
        });
    }

    /** The address of a server that closes each connection without an answer, as a lost network does. */
    protected String unreachable() throws IOException {
        // The wrapper closes the exchange with no headers sent, so the client sees the connection
        // end with no answer.
        return other(exchange -> {});
    }

    private String other(final HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which is read back on return.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        // One thread per request, so a held request does not block others to the same server.
        other.setExecutor(Executors.newCachedThreadPool());
        other.start();
        others.add(other);
        return "http://127.0.0.1:" + other.getAddress().getPort();
    }

    /**
     * Registers a user on the server (e-mail name@example.org, password "secret") and returns
     * the server's answer: _id.$oid, Token, Username.
     */
    protected JsonObject registerUser(String name) throws IOException {
        JsonObject user = new JsonObject();
        user.addProperty("Email", name + "@example.org");
        user.addProperty("Username", name);
        user.addProperty("Password", "secret");
        // Sent as {newUser: {Email, Username, Password}}.
        return send("users/register", "newUser", user);
    }

    /**
     * Posts {wrap: {Token, UserId, Username, fields...}} as the user, as the app builds it, and
     * returns the server's answer.
     */
    protected JsonObject post(JsonObject user, String path, String wrap, String... fields) throws IOException {
        JsonObject o = new JsonObject();
        o.add("Token", user.get("Token"));
        o.addProperty("UserId", id(user));
        o.add("Username", user.get("Username"));
        // fields are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < fields.length; i += 2) o.addProperty(fields[i], fields[i + 1]);
        return send(path, wrap, o);
    }

    private JsonObject send(String path, String wrap, JsonObject fields) throws IOException {
        JsonObject body = new JsonObject();
        body.add(wrap, fields);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + "/Service.svc/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a refused call fails the test
        // instead of returning.
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The id of a user as the server answered it. */
    protected static String id(JsonObject user) {
        // The server nests the id as _id.$oid.
        return user.getAsJsonObject("_id").get("$oid").getAsString();
    }

    /**
     * Registers a user and stores the session as a sign-in would; returns the user's id.
     */
    protected String signIn(String name) throws IOException {
        JsonObject user = registerUser(name);
        String id = id(user);
        // The same preference keys AccountActivityTest checks after a real sign-in.
        CustomPreferences.setPreferences("pref_user_id", id);
        CustomPreferences.setPreferences("pref_user_tkn", user.get("Token").getAsString());
        CustomPreferences.setPreferences("pref_username", name);
        return id;
    }

    /**
     * Runs the main looper, as the phone would, until the condition holds; fails after 10 s.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // Uses a wall-clock deadline, because idleFor advances only the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs 50 ms of looper time, firing posted and delayed tasks. The sleep
            // below gives background threads real time to answer.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The home screen's page 0, the feed.
     */
    public static CategoryFragment feedPage(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The feed is the CategoryFragment whose position argument is 0.
            if (fragment instanceof CategoryFragment && fragment.getArguments().getInt("position") == 0) {
                return (CategoryFragment) fragment;
            }
        }
        throw new AssertionError("no feed page");
    }

    /**
     * The list of the home screen's page 0, the feed.
     */
    public static RecyclerView feedList(MainActivity activity) {
        return (RecyclerView) feedPage(activity).getView().findViewById(R.id.recycler_view);
    }

    /**
     * The titles of a feed list's rows, each bound by the list's own adapter; the last row is the
     * adapter's blank padding row and is left out.
     */
    public static List<String> feedTitles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        // Stops one short to leave out the padding row. With no rows the bound is -1 and no titles
        // come back.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            // Binds fresh holders instead of reading on-screen children, so rows out of view count
            // too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.category_item_title)).getText().toString());
        }
        return titles;
    }
}
