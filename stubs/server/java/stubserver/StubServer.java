/*
 * Serves the app's JSON API and placeholder images on the JDK HttpServer, building each answer
 * from the parsed data tree and the request's query and form fields. load fills the shared static
 * state: the raw tree, the bookmaker list, id-keyed tournament and event maps, and each one's
 * parent objects. handle routes by path to api, slug, event and betslip, which read that state
 * through the helpers str, objects and o. Reloads and requests share the class lock, so a reload
 * never interleaves with a request. A Fail becomes a JSON failure with its status, and any other
 * runtime exception becomes a 500.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (BuildConfig.API_URL): answers every endpoint the app calls on
 * localhost:18089, each answer computed from stubs/server/data.json (read from the working
 * directory, the project dir) and the request. Changes (favourites, profiles) stay in memory.
 */
public class StubServer {
    public static final int PORT = 18089;
    static final String HOST = "http://localhost:" + PORT;
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static JsonObject data;
    /**
     * The position of a bookmaker in this list is the position of its price in every outcome's
     * price array. help, greatest, the price ids and the betslip ranking all map positions back
     * through this list.
     */
    private static List<JsonObject> bookmakers;
    private static final Map<String, JsonObject> tournaments = new LinkedHashMap<>();
    /**
     * Keyed by id in data-file order (LinkedHashMap), so search and the slug lookups visit entries
     * in file order. Rebuilt on each load.
     */
    private static final Map<String, JsonObject> events = new LinkedHashMap<>();
    /** Tournament -> {sport, country}; event -> {sport, country, tournament}. */
    private static final Map<JsonObject, JsonObject[]> parents = new IdentityHashMap<>();

    /** An error answer: {success: false, message} with an HTTP status. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Starts the server once; returns quietly when it runs already (here or in another class loader). */
    public static synchronized void start() {
        // server is set only after a successful start in this class loader. After a BindException
        // it stays null, so a later call tries to bind again.
        if (server != null) return;
        try {
            load();
            // Bound to the loopback address only. A backlog of 0 lets the JDK choose its default.
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            // One context on "/" receives every path, and handle does all the routing itself.
            s.createContext("/", StubServer::handle);
            // Started from a daemon thread, so its dispatcher thread is a daemon and never keeps a test JVM alive.
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            // s.start returns once the dispatcher is launched, so after the join the server is
            // accepting requests. A failure before this point leaves server null.
            t.join();
            server = s;
        } catch (BindException e) {
            // The port is served already, e.g. by this class in another Robolectric class loader.
        } catch (IOException | InterruptedException e) {
            // Any other I/O failure, or an interrupt while joining, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the data file, undoing every change; asks the running server when another class loader runs it. */
    public static synchronized void reset() {
        // A null server means this class loader did not start the server, though another one may
        // have. The reload is therefore requested over HTTP first.
        if (server == null) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/_reset").openConnection();
                // getResponseCode sends the request and waits for the answer. handle reloads
                // before it answers, so the other loader's data is fresh when this returns.
                c.getResponseCode();
                c.disconnect();
                return;
            } catch (IOException e) {
                // Nothing listens: reload here.
            }
        }
        // This loader runs the server itself, or nothing answered, so the data is reloaded
        // directly under the same lock that handle uses.
        load();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        // start leaves server null when the port was already bound, and then the process exits
        // with status 1.
        if (server == null) {
            System.err.println("Port " + PORT + " is in use");
            System.exit(1);
        }
        System.out.println("Stand-in server on " + HOST);
        // The dispatcher runs on a daemon thread and would not keep the JVM alive, so the main
        // thread blocks here for good.
        Thread.currentThread().join();
    }

    private static void load() {
        try {
            // The path is relative to the working directory, so the server must be launched from
            // the project dir.
            data = JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        bookmakers = objects(data, "bookmakers");
        // Clearing before the rebuild means a reset also drops ids that the new file no longer
        // has.
        tournaments.clear();
        events.clear();
        parents.clear();
        for (JsonObject sport : objects(data, "sports")) {
            // A sport either holds groups under "children", each with its own countries, or holds
            // countries directly. Treating the sport itself as a one-element group lets both
            // shapes be walked by the same loops.
            for (JsonObject group : sport.has("children") ? objects(sport, "children") : List.of(sport)) {
                for (JsonObject country : objects(group, "countries")) {
                    for (JsonObject t : objects(country, "tournaments")) {
                        tournaments.put(str(t, "id"), t);
                        // Parents are recorded against the top-level sport, never the child group.
                        // The IdentityHashMap is keyed by the very objects in data, so lookups
                        // must use those instances, which the tournaments and events maps provide.
                        parents.put(t, new JsonObject[]{sport, country});
                        for (JsonObject e : objects(t, "events")) {
                            events.put(str(e, "id"), e);
                            parents.put(e, new JsonObject[]{sport, country, t});
                        }
                    }
                }
            }
        }
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            // Query fields and form-body fields go into one map, and a body value replaces a query
            // value with the same key.
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            // This check comes before the /api/ check, so any path ending in .png or .svg gets a
            // picture, even under /api/. Image answers bypass the JSON send below.
            if (path.matches(".*\\.(png|svg)")) {
                image(ex, path);
                return;
            } else if (path.equals("/_reset")) {
                load();
                answer = o("success", true);
            } else if (path.startsWith("/api/")) {
                // Any lang other than "es", in any case or missing, falls back to "en".
                String lang = "es".equalsIgnoreCase(q.get("lang")) ? "es" : "en";
                // substring(5) strips the "/api/" prefix. The odds format defaults to "2", which
                // format writes as decimal. user is null unless the Authorization header holds a
                // known token.
                answer = api(path.substring(5), q, lang, q.getOrDefault("odds_format", "2"),
                        userOf(ex.getRequestHeaders().getFirst("Authorization")));
            } else {
                throw new Fail(404, "Not found");
            }
        } catch (Fail e) {
            status = e.status;
            answer = o("success", false, "message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = o("success", false, "message", e.toString());
        }
        // toString keeps null members (old_value), which Gson.toJson would drop.
        send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject api(String path, Map<String, String> q, String lang, String odds, JsonObject user) {
        // Slug pages are answered before the token check, so they never need a user.
        if (path.startsWith("slug/")) return slug(path.substring(5), q, lang, odds);
        // The pattern matches "user", "user/update" and "user/tournaments/…", so those cases below
        // can rely on a non-null user. betslip, login, register-social and forgot-password work
        // without a token.
        if (path.matches("user(/update|/tournaments/.*)?") && user == null) throw new Fail(401, "Invalid token");
        switch (path) {
            case "menu": {
                JsonObject list = new JsonObject();
                for (JsonObject sport : objects(data, "sports")) {
                    JsonObject s = sportRef(sport, lang);
                    if (sport.has("children")) {
                        JsonArray children = new JsonArray();
                        for (JsonObject child : objects(sport, "children")) {
                            children.add(o("title", str(child, lang), "countries", countries(child, lang)));
                        }
                        s.add("children", children);
                    } else {
                        s.add("countries", countries(sport, lang));
                    }
                    // Sports are keyed by their English name whatever the language, while their
                    // titles follow lang.
                    list.add(str(sport, "en"), s);
                }
                // The caller's favourites, or the default top list without a valid token.
                JsonArray top = new JsonArray();
                for (JsonElement id : user != null ? user.getAsJsonArray("favourites") : data.getAsJsonArray("top")) {
                    top.add(tournamentRef(tournaments.get(id.getAsString()), lang));
                }
                return o("tournaments", o("top", top, "list", list));
            }
            case "bookmakers": {
                JsonArray list = new JsonArray();
                for (JsonObject b : bookmakers) {
                    // Adding the slug to a deep copy leaves the stored bookmaker entries unchanged
                    // across requests.
                    JsonObject c = b.deepCopy();
                    c.addProperty("slug", slug(str(b, "title")));
                    list.add(c);
                }
                return o("list", list);
            }
            case "bonuses": {
                JsonArray list = new JsonArray();
                for (JsonObject b : objects(data, "bonuses")) {
                    JsonObject bk = bookmaker(str(b, "bookmaker"));
                    // A bonus holds one array per language, with the title at index 0 and the
                    // description at index 1. An unknown bookmaker id gives null, and str turns
                    // that into empty strings.
                    JsonArray text = b.getAsJsonArray(lang);
                    list.add(o("type", b.get("type"), "title", text.get(0),
                            "description", text.get(1), "slug", slug(str(bk, "title")), "offer_link", str(b, "offer_link"),
                            "website_url", str(bk, "website_url")));
                }
                return o("bonuses", list);
            }
            case "search": {
                // A missing or empty q matches everything, since every string contains "".
                String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                JsonArray ts = new JsonArray();
                JsonArray es = new JsonArray();
                for (JsonObject t : tournaments.values()) {
                    // Tournaments match on their title in the asked language, and events match on
                    // their team title, which is the same in both languages.
                    if (str(t, lang).toLowerCase(Locale.ROOT).contains(text)) ts.add(tournamentRef(t, lang));
                }
                for (JsonObject e : events.values()) {
                    if (title(e).toLowerCase(Locale.ROOT).contains(text)) {
                        es.add(o("title", title(e), "slug", slug(title(e)), "tournament", tournamentRef(parents.get(e)[2], lang)));
                    }
                }
                return o("tournaments", ts, "events", es);
            }
            case "user":
                return ok(profile(user));
            case "user/betslip":
                return betslip(q, lang, odds);
            case "user/login": {
                JsonObject u = findUser(q.get("key"));
                // The key may be the username or the e-mail, compared without case. The password
                // must match exactly.
                if (u == null || !str(u, "password").equals(q.get("password"))) throw new Fail(401, "Wrong user or password");
                // The token is "tok-" plus the username, so a user called "demo" logs in with
                // "Bearer tok-demo". It stays valid across resets as long as the username does.
                return ok(o("token", token(u)));
            }
            case "user/register-social": {
                String email = q.getOrDefault("email", "");
                if (email.isEmpty() || q.getOrDefault("access_token", "").isEmpty()) throw new Fail(400, "email and access_token are needed");
                JsonObject u = findUser(email);
                // The first social sign-in with a new e-mail creates a free account with an empty
                // password and no favourites. It lives in data only until the next reload.
                if (u == null) {
                    u = o("username", email, "email", email, "password", "", "subscription", "free", "odds_format", "2",
                            "favourites", new JsonArray());
                    data.getAsJsonArray("users").add(u);
                }
                return ok(o("token", token(u)));
            }
            case "user/forgot-password":
                // No mail is sent. The endpoint only checks that the key names a user.
                if (findUser(q.get("key")) == null) throw new Fail(404, "Unknown user");
                return o("success", true, "message", "es".equals(lang) ? "Correo enviado" : "E-mail sent");
            case "user/update": {
                String section = q.getOrDefault("section", "");
                if (section.equals("account")) {
                    for (String k : new String[]{"name", "surname", "email", "mobile", "gender", "birthdate", "country"}) {
                        // Only the fields present in the request are changed, and every value is
                        // stored as a string.
                        if (q.containsKey(k)) user.addProperty(k, q.get(k));
                    }
                } else if (section.equals("password")) {
                    String p = q.getOrDefault("password", "");
                    // The old password must match, and the new one must be non-empty and equal to
                    // its repetition. Failing any of these gives the same 400.
                    if (!str(user, "password").equals(q.get("old_password")) || p.isEmpty() || !p.equals(q.get("repeat_password"))) {
                        throw new Fail(400, "Wrong password");
                    }
                    user.addProperty("password", p);
                } else if (section.equals("odds_format") && List.of("1", "2", "3").contains(q.get("odds_format"))) {
                    user.addProperty("odds_format", q.get("odds_format"));
                } else {
                    throw new Fail(400, "Bad section");
                }
                return ok(profile(user));
            }
            case "user/tournaments/add":
            case "user/tournaments/delete": {
                String id = q.getOrDefault("id", "");
                if (!tournaments.containsKey(id)) throw new Fail(404, "Unknown tournament");
                JsonArray favs = user.getAsJsonArray("favourites");
                // Removing before adding means that "add" moves the id to the end without
                // duplicating it, and "delete" of an absent id changes nothing. JsonPrimitive
                // compares by value, so the string id finds the stored entry.
                favs.remove(new JsonPrimitive(id));
                if (path.endsWith("add")) favs.add(id);
                return ok(o("tournaments", favs));
            }
            default:
                throw new Fail(404, "No such endpoint");
        }
    }

    /** GET slug/{slug}?entity=tournament|event|sport. */
    private static JsonObject slug(String slug, Map<String, String> q, String lang, String odds) {
        String entity = q.getOrDefault("entity", "");
        if (entity.equals("sport")) {
            // The sport comes as the app's Utils.getSlug writes its name ("futbol", "tabletennis").
            JsonObject list = new JsonObject();
            for (JsonObject t : tournaments.values()) {
                JsonObject sport = parents.get(t)[0];
                if (!appSlug(str(sport, "en")).equals(slug) && !appSlug(str(sport, "es")).equals(slug)) continue;
                JsonArray a = new JsonArray();
                for (JsonObject e : objects(t, "events")) {
                    // The date filter is a prefix of the "yyyy-MM-dd HH:mm:ss" date, so an empty
                    // or missing date keeps every event. Tournaments left with no events are
                    // omitted, and a later tournament with the same title replaces an earlier one.
                    if (date(e).startsWith(q.getOrDefault("date", ""))) a.add(event(e, lang, odds, false));
                }
                if (a.size() > 0) list.add(str(t, lang), o("logo", str(t, "logo"), "events", a));
            }
            return ok(o("list", list));
        }
        for (JsonObject t : tournaments.values()) {
            // Tournaments match on their stored slug field, not on a slug computed from the title.
            if (!entity.equals("tournament") || !str(t, "slug").equals(slug)) continue;
            JsonObject d = tournamentRef(t, lang);
            d.add("translations", o("en", o("title", str(t, "en")), "es", o("title", str(t, "es"))));
            // Without events the key is left out: the app then shows its not-found views.
            d.remove("events");
            for (JsonObject e : objects(t, "events")) {
                // The array is created on the first event only, so a tournament without events has
                // no "events" key at all.
                if (!d.has("events")) d.add("events", new JsonArray());
                d.getAsJsonArray("events").add(event(e, lang, odds, false));
            }
            return ok(d);
        }
        for (JsonObject e : events.values()) {
            // Events match on the slug of their team title, and the first one in file order wins.
            if (entity.equals("event") && slug(title(e)).equals(slug)) return ok(event(e, lang, odds, true));
        }
        // An unknown entity also ends here as a 404.
        throw new Fail(404, "Not found");
    }

    /**
     * An event. In lists (page false): teams, logos and each outcome's best price and bookmaker.
     * On its own page: teams with logos, tournament, market titles (odds), every bookmaker's price
     * per outcome with the best ones (greatest), and content blocks whose fourth holds the tips.
     */
    private static JsonObject event(JsonObject e, String lang, String odds, boolean page) {
        // has_members is "1" when the first team is a pair such as "A/B". live is always false.
        JsonObject r = o("id", str(e, "id"), "title", title(e), "slug", slug(title(e)), "date", date(e),
                "has_members", teams(e)[0].contains("/") ? "1" : "0", "live", false);
        JsonArray teams = new JsonArray();
        JsonArray logos = new JsonArray();
        for (String team : teams(e)) {
            // The page form gives each team as an object with its logo. The list form gives plain
            // names and adds the logos as a parallel array.
            teams.add(page ? o("title", team, "logo", logo(team)) : new JsonPrimitive(team));
            logos.add(logo(team));
        }
        r.add("teams", teams);
        if (!page) r.add("logos", logos);
        JsonArray titles = new JsonArray();
        JsonArray markets = new JsonArray();
        List<JsonObject> ms = objects(e, "markets");
        for (int m = 0; m < ms.size(); m++) {
            titles.add(str(ms.get(m), "title"));
            JsonArray outs = new JsonArray();
            // Outcomes are visited in the insertion order of the JSON object, and that order gives
            // their positions in the ids.
            for (Map.Entry<String, JsonElement> out : ms.get(m).getAsJsonObject("outcomes").entrySet()) {
                // One entry per bookmaker position: null when that bookmaker has no price, else
                // [current, old], where old may be null.
                JsonArray prices = out.getValue().getAsJsonArray();
                // outs gains one entry per outcome, so its size is this outcome's position. For
                // event "42", market 0 and outcome 1 the id is "4212".
                String id = id(e, m, outs.size());
                int best = best(prices);
                if (!page) {
                    outs.add(o("title", out.getKey(), "value", format(price(prices, best), odds), "decimal",
                            String.valueOf(price(prices, best)), "market_outcome_id", id, "outcome_title", out.getKey(),
                            "bookmaker", help(best)));
                    continue;
                }
                JsonArray values = new JsonArray();
                JsonArray greatest = new JsonArray();
                for (int b = 0; b < prices.size(); b++) {
                    if (prices.get(b).isJsonNull()) continue;
                    JsonElement old = prices.get(b).getAsJsonArray().get(1);
                    // A price id is the outcome id plus the bookmaker position from 1, so
                    // bookmaker 2 on outcome "4212" gives "42123". This is the form betslip parses
                    // back.
                    values.add(o("id", id + (b + 1), "value", format(price(prices, b), odds),
                            "old_value", old.isJsonNull() ? JsonNull.INSTANCE : format(old.getAsDouble(), odds), "bookmaker", help(b)));
                    // Every bookmaker tied at the best price is listed, not only the one best
                    // returned.
                    if (price(prices, b) == price(prices, best)) greatest.add(str(bookmakers.get(b), "title"));
                }
                outs.add(o("id", id, "title", out.getKey(), "values", values, "greatest", greatest));
            }
            // The raw market "list" is sent only on the page. In the list form the null value
            // makes o leave the key out.
            markets.add(o("id", id(e, m), "title", str(ms.get(m), "title"), "list", page ? ms.get(m).get("list") : null,
                    "outcomes", outs));
        }
        r.add("markets", markets);
        if (!page) return r;
        r.add("odds", titles);
        r.add("tournament", tournamentRef(parents.get(e)[2], lang));
        JsonArray blocks = new JsonArray();
        blocks.add(o("type", "event", "text", title(e)));
        blocks.add(o("type", "date", "text", date(e)));
        blocks.add(o("type", "tournament", "text", str(parents.get(e)[2], lang)));
        if (e.has("tips")) {
            JsonArray tips = new JsonArray();
            for (JsonObject tip : objects(e, "tips")) {
                // A tip names its market by title and is matched against this event's market
                // titles.
                JsonObject market = ms.get(titles.asList().indexOf(tip.get("market")));
                JsonArray outs = new JsonArray();
                for (JsonElement t : tip.getAsJsonArray("outcomes")) {
                    JsonArray prices = market.getAsJsonObject("outcomes").getAsJsonArray(t.getAsString());
                    outs.add(o("title", t, "value", format(price(prices, best(prices)), odds), "bookmaker", help(best(prices))));
                }
                tips.add(o("title", str(tip, lang), "outcomes", outs));
            }
            blocks.add(o("type", "tips", "tips", tips));
        }
        r.add("content", o("blocks", blocks));
        return r;
    }

    /**
     * GET user/betslip?outcome_ids&odds_format[&bookmaker_id]: a row per price id (at bookmaker_id's
     * price when it has one), the bookmakers pricing every selection by combined odds, and the link.
     */
    private static JsonObject betslip(Map<String, String> q, String lang, String odds) {
        // chosen is -1 when bookmaker_id is missing or unknown, because bookmaker gives null,
        // which the list does not hold.
        int chosen = bookmakers.indexOf(bookmaker(q.get("bookmaker_id")));
        List<JsonArray> selections = new ArrayList<>(); // each selection's prices, one per bookmaker
        JsonArray rows = new JsonArray();
        for (String id : q.getOrDefault("outcome_ids", "").split(",")) {
            // A price id is the event id followed by the market, outcome and bookmaker positions (from 1).
            int n = id.length() - 3;
            // An id too short to hold the three positions looks up "", which matches no event, so
            // it is skipped. This also covers the [""] that splitting an empty outcome_ids gives.
            JsonObject e = events.get(n > 0 ? id.substring(0, n) : "");
            if (e == null) continue;
            // Each position is a single digit, so "42123" gives event "42", market 0, outcome 1
            // and bookmaker 2. A '0' digit becomes -1 and is rejected below.
            int m = id.charAt(n) - '1', oi = id.charAt(n + 1) - '1', b = id.charAt(n + 2) - '1';
            if (m < 0 || m >= objects(e, "markets").size() || oi < 0 || b < 0) continue;
            JsonObject market = objects(e, "markets").get(m);
            List<String> outs = new ArrayList<>(market.getAsJsonObject("outcomes").keySet());
            if (oi >= outs.size()) continue;
            JsonArray prices = market.getAsJsonObject("outcomes").getAsJsonArray(outs.get(oi));
            // The id's own bookmaker must price this outcome, or the whole selection is dropped.
            if (b >= prices.size() || prices.get(b).isJsonNull()) continue;
            // The requested bookmaker replaces the id's one only where it prices this outcome.
            // Otherwise the row keeps the original price.
            if (chosen >= 0 && chosen < prices.size() && !prices.get(chosen).isJsonNull()) b = chosen;
            selections.add(prices);
            // The app stores the draw under its "Draw" text.
            String outcome = outs.get(oi).equals("X") ? ("es".equals(lang) ? "Empate" : "Draw") : outs.get(oi);
            // The row id is rebuilt from the bookmaker actually used, so it can differ from the id
            // that was sent.
            rows.add(o("event", title(e), "id", id(e, m, oi) + (b + 1), "bookmaker_id", str(bookmakers.get(b), "id"),
                    "event_id", str(e, "id"), "tournament_id", str(parents.get(e)[2], "id"), "market", str(market, "title"),
                    "outcome", outcome, "odds", format(price(prices, b), odds), "decimal", price(prices, b)));
        }
        List<JsonObject> ranking = new ArrayList<>();
        for (int b = 0; b < bookmakers.size() && !selections.isEmpty(); b++) {
            double total = 1;
            Double old = 1.0;
            for (JsonArray prices : selections) {
                // A bookmaker lacking a price for any selection is marked with -1 and left out of
                // the ranking.
                if (b >= prices.size() || prices.get(b).isJsonNull()) {
                    total = -1;
                    break;
                }
                // Combined odds are the product of the prices, so prices of 2.0 and 1.5 give 3.0.
                total *= price(prices, b);
                JsonElement before = prices.get(b).getAsJsonArray().get(1);
                // The old combined odds turn null as soon as any selection lacks an old price, and
                // stay null from then on.
                old = old == null || before.isJsonNull() ? null : old * before.getAsDouble();
            }
            if (total > 0) {
                ranking.add(o("id", str(bookmakers.get(b), "id"), "bookmaker", help(b), "decimal", round(total),
                        "old_decimal", old == null ? JsonNull.INSTANCE : (Object) round(old), "odds", format(total, odds)));
            }
        }
        // The key is negated to sort by decimal from highest to lowest. List.sort is stable, so
        // tied bookmakers keep their list order.
        ranking.sort(Comparator.comparingDouble((JsonObject r) -> -r.get("decimal").getAsDouble()));
        // The link goes to the requested bookmaker if it is known, else to the top-ranked one.
        // With neither, str(null, …) gives an empty link.
        JsonObject linked = chosen >= 0 ? bookmakers.get(chosen) : ranking.isEmpty() ? null : bookmaker(str(ranking.get(0), "id"));
        JsonArray rank = new JsonArray();
        ranking.forEach(rank::add);
        return ok(o("betslip", rows, "ranking", rank, "link", str(linked, "website_url")));
    }

    /** A tournament as the menu and search give it. */
    private static JsonObject tournamentRef(JsonObject t, String lang) {
        JsonObject[] p = parents.get(t);
        // The event count is sent as a string. country_id is the slug of the English country name,
        // whatever the language.
        return o("id", str(t, "id"), "title", str(t, lang), "slug", str(t, "slug"),
                "events", String.valueOf(objects(t, "events").size()), "logo", str(t, "logo"),
                "country", str(p[1], lang), "country_id", slug(str(p[1], "en")), "sport", sportRef(p[0], lang));
    }

    private static JsonObject sportRef(JsonObject sport, String lang) {
        return o("title", str(sport, lang), "slug", slug(str(sport, lang)));
    }

    private static JsonObject countries(JsonObject group, String lang) {
        JsonObject r = new JsonObject();
        for (JsonObject c : objects(group, "countries")) {
            JsonArray ts = new JsonArray();
            for (JsonObject t : objects(c, "tournaments")) ts.add(tournamentRef(t, lang));
            // Countries are keyed by their title in the asked language.
            r.add(str(c, lang), o("country", str(c, lang), "tournaments", ts));
        }
        return r;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"name", "surname", "email", "mobile", "gender", "birthdate", "country", "odds_format"}) {
            // Fields the user lacks come out as empty strings through str.
            r.addProperty(k, str(u, k));
        }
        r.add("subscription", o("type", str(u, "subscription")));
        return r;
    }

    private static JsonObject findUser(String key) {
        for (JsonObject u : objects(data, "users")) {
            // A null key matches no one, since equalsIgnoreCase(null) is false, so a missing key
            // leads to the 401 or 404 of the caller.
            if (str(u, "username").equalsIgnoreCase(key) || str(u, "email").equalsIgnoreCase(key)) return u;
        }
        return null;
    }

    private static String token(JsonObject u) {
        return "tok-" + str(u, "username");
    }

    private static JsonObject userOf(String authorization) {
        for (JsonObject u : objects(data, "users")) {
            // The header must be exactly "Bearer " plus the token. A missing header gives null.
            if (("Bearer " + token(u)).equals(authorization)) return u;
        }
        return null;
    }

    private static JsonObject bookmaker(String id) {
        for (JsonObject b : bookmakers) if (str(b, "id").equals(id)) return b;
        return null;
    }

    private static JsonObject help(int b) {
        return o("id", str(bookmakers.get(b), "id"), "title", str(bookmakers.get(b), "title"));
    }

    private static String[] teams(JsonObject e) {
        return GSON.fromJson(e.get("teams"), String[].class);
    }

    private static String title(JsonObject e) {
        // Only the first two entries of teams form the title, joined by " - ".
        return teams(e)[0] + " - " + teams(e)[1];
    }

    private static String date(JsonObject e) {
        // "day" is an offset from today, so day 1 with time "20:45" gives tomorrow's ISO date
        // followed by " 20:45:00".
        return LocalDate.now().plusDays(e.get("day").getAsInt()) + " " + str(e, "time") + ":00";
    }

    /** A team's logo, or for a pair ("A/B") the list of its players' logos. */
    private static JsonElement logo(String team) {
        JsonArray a = new JsonArray();
        // Each player's name is slugged into a .png path on this server, which image then answers.
        for (String player : team.split("/")) a.add(HOST + "/img/" + slug(player) + ".png");
        return team.contains("/") ? a : a.get(0);
    }

    /** Market id: event id + market position; outcome id: + outcome position (from 1). */
    private static String id(JsonObject e, int... positions) {
        StringBuilder s = new StringBuilder(str(e, "id"));
        // Positions are written from 1, so positions 0 and 1 on event "42" give "4212". A position
        // of 9 or more takes two digits.
        for (int p : positions) s.append(p + 1);
        return s.toString();
    }

    private static double price(JsonArray prices, int b) {
        // Index 0 of a bookmaker's entry is the current price, and index 1 is the old one.
        return prices.get(b).getAsJsonArray().get(0).getAsDouble();
    }

    private static int best(JsonArray prices) {
        int best = -1;
        for (int b = 0; b < prices.size(); b++) {
            // The strict comparison keeps the first bookmaker on ties. The result is -1 when no
            // bookmaker prices the outcome.
            if (!prices.get(b).isJsonNull() && (best < 0 || price(prices, b) > price(prices, best))) best = b;
        }
        return best;
    }

    private static double round(double d) {
        // Rounds to four decimals, so 3.123456 becomes 3.1235.
        return Math.round(d * 10000) / 10000.0;
    }

    /** Decimal odds in the asked format, as the app's OddFormatUtils writes them: 1 fractional, 3 American, else decimal. */
    static String format(double d, String format) {
        if (format.equals("3")) {
            // American odds: 2.5 gives +150, 1.5 gives -200, and 2.0 gives -100. A "+" is added
            // only when the value is above 1.
            double a = d > 2 ? (d - 1) * 100 : d > 1 ? -100 / (d - 1) : d;
            return (a > 1 ? "+" : "") + Math.round(a);
        }
        if (format.equals("1")) {
            // Fractional odds come from the continued fraction of d − 1. The loop stops once h1/k1
            // is within 0.5% of it, so d = 2.5 gives x = 1.5, first 1/1 and then 3/2, which is
            // exact.
            double x = d - 1, h1 = 1, h2 = 0, k1 = 0, k2 = 1, b = x;
            do {
                double a = Math.floor(b), h = a * h1 + h2, k = a * k1 + k2;
                h2 = h1;
                h1 = h;
                k2 = k1;
                k1 = k;
                b = 1 / (b - a);
            } while (Math.abs(x - h1 / k1) > x * 0.005);
            return Math.round(h1) + "/" + Math.round(k1);
        }
        // Locale.US keeps a dot as the decimal separator whatever the default locale is.
        return String.format(Locale.US, "%.2f", d);
    }

    private static String slug(String s) {
        // "Fútbol Sala" becomes "futbol-sala": each run of other characters turns into one hyphen,
        // and hyphens at either end are removed.
        return plain(s).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** As the app's Utils.getSlug: only letters and digits ("futbol", "tabletennis"). */
    private static String appSlug(String s) {
        return plain(s).replaceAll("[^a-z0-9]", "");
    }

    private static String plain(String s) {
        // NFD splits accented letters into a base letter plus combining marks, and \p{M} then
        // drops the marks.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Placeholder image: one filled circle whose colour comes from the file name. */
    private static void image(HttpExchange ex, String path) throws IOException {
        // Masking with 0xC0C0C0 and setting 0x20 in each channel leaves every channel at one of
        // 0x20, 0x60, 0xA0 or 0xE0. The same file name always gets the same colour.
        int rgb = 0x202020 | (path.substring(path.lastIndexOf('/') + 1).hashCode() & 0xC0C0C0);
        if (path.endsWith(".svg")) {
            String svg = String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"64\" height=\"64\">"
                    + "<circle cx=\"32\" cy=\"32\" r=\"30\" fill=\"#%06x\"/></svg>", rgb);
            send(ex, 200, "image/svg+xml", svg.getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Fills pixels within radius 30 (900 = 30²) of the centre, matching the SVG
                // circle.
                if ((x - 32) * (x - 32) + (y - 32) * (y - 32) <= 900) img.setRGB(x, y, 0xFF000000 | rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static JsonObject ok(JsonObject data) {
        return o("success", true, "data", data);
    }

    /** Builds an object from key, value pairs; values that are not JSON yet go through Gson, null ones are left out. */
    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys sit at even indices and values follow them. JSON values are added as they are,
            // so a JsonNull is kept while a Java null drops the key.
            if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
            else if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<>();
        // A missing key gives an empty list, so absent sections are walked as empty.
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> r.add(e.getAsJsonObject()));
        return r;
    }

    private static String str(JsonObject o, String key) {
        // A null object, a missing key or a JSON null all give "", never null.
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> r = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            // Each pair is split at its first '=' only. A key without '=' gets "", a repeated key
            // keeps its last value, and URLDecoder turns '+' into a space.
            r.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact body length is sent as the content length, and close then ends the exchange.
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
