// Stand-in for the app's API server, which can't be had here. It serves the two paths the app
// calls, on 127.0.0.1 at a free port, from the accounts and items in the JSON data file it is
// given; sessions and activations are kept in memory.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    private interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private final JSONArray accounts;
    private final JSONArray items;
    /** Session token to the company it was given for. */
    private final Map<String, String> sessions = new HashMap<>();
    private final HttpServer server;

    public ApiServer(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        accounts = data.getJSONArray("accounts");
        items = data.getJSONArray("items");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", exchange -> answer(exchange, this::login));
        server.createContext("/item", exchange -> answer(exchange, this::item));
        server.start();
    }

    /** The base URL, ending with a slash, that the app's paths are appended to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status;
        String reply;
        try {
            JSONObject answer = endpoint.answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            status = answer.has("error") ? 401 : 200;
            reply = answer.toString();
        } catch (JSONException e) {
            status = 400;
            reply = "{\"error\": \"Bad request\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("email").equals(request.optString("email"))
                    && account.getString("password").equals(request.optString("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, account.getString("company_id"));
                return new JSONObject().put("status", "success").put("data", new JSONObject()
                        .put("company_id", account.getString("company_id"))
                        .put("session_token", token)
                        .put("session_token_expiration", Instant.now().plus(Duration.ofDays(1)).toString()));
            }
        }
        return failure("Invalid email or password");
    }

    private JSONObject item(JSONObject request) throws JSONException {
        String company = sessions.get(request.optString("session_token"));
        if (company == null || !company.equals(request.optString("company_id"))) {
            return new JSONObject().put("error", "Invalid session, please log in again");
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("token").equals(request.optString("token")) && item.getString("company_id").equals(company)
                    && item.getString("item_type_id").equals(request.optString("item_type_id"))) {
                if (item.has("activation_time")) {
                    return failure("Token is active");
                }
                item.put("activation_time", Instant.now().toString());
                return new JSONObject().put("status", "success").put("data", new JSONObject()
                        .put("brand", item.getString("brand"))
                        .put("model", item.getString("model"))
                        .put("version", item.getString("version"))
                        .put("activation_time", item.getString("activation_time")));
            }
        }
        return failure("Unknown token for this item type");
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }
}
