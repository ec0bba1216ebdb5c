/*
 * Stand-in for the game's backend server, the service that CMoYoClient and its managers POST to at
 * "<service>/<function>" (CTool.doHttpRequest). The real backend is not rebuilt; this plain HTTP server on
 * 127.0.0.1 answers the same functions following the wire contract: request body
 * {"params":{...},"session_token":"..."}, answer {"statusCode":0|code,"message":"...","data":...}.
 * Every answer is computed from the request and what this process holds in memory (users and the tokens it
 * issued, invite codes, cash orders, inbox messages, backups, steals, received rewards, strategy instances).
 * Only the configuration comes as it is from the data file stubs/server/config.json, in which "${SERVER}"
 * stands for this server's URL.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request runs the same path: handle takes the function name from the last path segment,
 * answer parses the body, checks the token against the in-memory sessions and passes params to
 * call, and call's switch picks one helper whose JSONObject becomes the envelope's data. Every map
 * and CUser field is shared by all requests, and the synchronized answer keeps them to one request
 * at a time. A client must call login first, since every function outside the no-token set needs a
 * token that login issued. A strategy instance must be fetched with a "stra…" function before it
 * can be checked with the matching "check…" function.
 */
public class CServerStandIn
{
    /**
     * Used as the name of every worker thread.
     */
    public final String MODULE_NAME = getClass().getSimpleName();

    public static final int STATUS_OK = 0;
    /**
     * Returned when the token is missing, unknown, or no longer the user's current one.
     */
    public static final int STATUS_TOKEN_INVALID = 11015;
    /**
     * The general failure code: every CFailure without its own code, and every unexpected
     * exception, ends up here.
     */
    public static final int STATUS_SOMETHING_IS_WRONG = 30015;
    /**
     * Only markSteal uses this code, for a second steal from the same friend on the same day.
     */
    public static final int STATUS_ALREADY_STOLEN = 40050;

    public static final int DEFAULT_PORT = 8088;
    public static final String CONFIG_PROPERTY = "moyo.server.config";
    /**
     * Relative, so it resolves against the working directory.
     */
    private static final String CONFIG_FILE = "stubs/server/config.json";
    /**
     * Replaced in the raw config text before parsing, so every occurrence is replaced, including
     * inside longer strings.
     */
    private static final String SERVER_PLACEHOLDER = "${SERVER}";
    /**
     * 32 characters, so a 6-character code has 32^6 = 1,073,741,824 possible values; createUser
     * retries on a clash.
     */
    private static final String INVITE_CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    // Functions whose callers send no session_token.
    private static final HashSet<String> __NO_TOKEN_FUNCTIONS = new HashSet<>(Arrays.asList(
            "login", "firstLogin", "appConfV2", "langConf", "aggAd"));

    // Server-check strategies: function -> strategy name in config "strategies".
    private static final HashMap<String, String> __STRATEGY_FUNCTIONS = new HashMap<>();
    static
    {
        // Keys are suffixes of the function name and values are keys in config "strategies"; for
        // example "straFall" and "checkFall" both use "float".
        __STRATEGY_FUNCTIONS.put("Level", "level");
        __STRATEGY_FUNCTIONS.put("Steal", "steal");
        __STRATEGY_FUNCTIONS.put("Wheel", "wheel");
        __STRATEGY_FUNCTIONS.put("Fall", "float");
        __STRATEGY_FUNCTIONS.put("Loc", "location");
    }

    private final HttpServer __HttpServer;
    private final ExecutorService __Executor;
    private final String __Url;
    private final JSONObject __Config;
    private final Random __Random = new Random();

    /**
     * Insertion order is user-creation order, which fixes the result of login's last-match scan,
     * friends and cashUsers.
     */
    private final LinkedHashMap<String, CUser> __Users = new LinkedHashMap<>();
    /**
     * Maps token to user id. Login removes a user's old token, so only the current token of each
     * user is present.
     */
    private final HashMap<String, String> __Tokens = new HashMap<>();
    /**
     * Maps invite code to the inviter's user id; codes are stored in upper case.
     */
    private final HashMap<String, String> __InviteCodes = new HashMap<>();
    /**
     * Maps instance id to instance for all users; expired instances stay until checkStrategy meets
     * them.
     */
    private final HashMap<String, JSONObject> __StrategyInstances = new HashMap<>();
    /**
     * The first user gets id "100001".
     */
    private long __NextUserNumber = 100001;
    /**
     * One counter for all order kinds, so a cashOrder and then a pollCash get numbers 1 and 2.
     */
    private long __NextOrderNumber = 1;
    /**
     * Message ids are global, not per user.
     */
    private int __NextMessageId = 1;

    private static class CUser
    {
        String UserId, DeviceId, Gaid, Token, InviteCode, InviterId;
        String Email = "", Password = "", ThirdId = "", DisplayName = "", PhotoUrl = "";
        /**
         * LastSeenLevel starts at 1 to match level() with no ads, so no upgrade is reported before
         * the first level-up.
         */
        int UserType, LoginCount, Rating, AdCount, LastSeenLevel = 1;
        long Coin, Diamond, EarnedCoin;
        double Revenue;
        String Backup, Demo;
        final HashSet<String> ReceivedRewards = new HashSet<>();
        /**
         * Maps friend id to the ISO date of the last steal.
         */
        final HashMap<String, String> StealDays = new HashMap<>();
        /**
         * Maps strategy name to the millisecond time of the user's last successful check.
         */
        final HashMap<String, Long> StrategyCheckTimes = new HashMap<>();
        final List<JSONObject> Orders = new ArrayList<>();
        final List<JSONObject> Messages = new ArrayList<>();
    }

    /**
     * Carries the envelope status code; answer turns it into an error envelope with the message.
     */
    private static class CFailure extends Exception
    {
        final int StatusCode;

        CFailure(int statusCode, String message)
        {
            super(message);
            StatusCode = statusCode;
        }
    }

    // region Start / stop
    private CServerStandIn(int port) throws IOException
    {
        // The config is read before binding, so a missing file fails before any socket is opened.
        String configText = readConfigText();
        // Backlog 0 leaves the queue length to the system default.
        __HttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The port is read back from the bound address, so port 0 yields the port actually chosen;
        // the URL has to be known before the config is parsed.
        __Url = String.format("http://127.0.0.1:%d", __HttpServer.getAddress().getPort());
        try
        {
            __Config = new JSONObject(configText.replace(SERVER_PLACEHOLDER, __Url));
        }
        catch (JSONException e)
        {
            // Releases the bound port, since the object is never returned to a caller who could
            // stop it.
            __HttpServer.stop(0);
            throw new IOException(String.format("Server config invalid:[%s].", e.getMessage()), e);
        }
        // Daemon threads do not keep the JVM alive on their own.
        __Executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, MODULE_NAME);
            thread.setDaemon(true);
            return thread;
        });
        __HttpServer.setExecutor(__Executor);
        // The root context receives every path, and handle uses only the last segment.
        __HttpServer.createContext("/", this::handle);
    }

    /**
     * Starts a stand-in on 127.0.0.1; port 0 takes any free port.
     */
    public static CServerStandIn start(int port) throws IOException
    {
        CServerStandIn server = new CServerStandIn(port);
        server.__HttpServer.start();
        return server;
    }

    public String getUrl()
    {
        return __Url;
    }

    public void stop()
    {
        // Stops at once without waiting for exchanges, then interrupts the worker threads.
        __HttpServer.stop(0);
        __Executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException
    {
        // A non-numeric argument throws NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CServerStandIn server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getUrl());
        System.out.flush();
    }

    /**
     * The data file: the path in system property moyo.server.config if set, else stubs/server/config.json
     * under the working directory, else server/config.json on the class path.
     */
    private static String readConfigText() throws IOException
    {
        String property = System.getProperty(CONFIG_PROPERTY);
        // An empty property counts as unset.
        Path path = Paths.get(property != null && !property.isEmpty() ? property : CONFIG_FILE);
        if (Files.exists(path))
        {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        }

        // The name resolves relative to the class's package, which gives server/config.json on the
        // class path.
        try (InputStream input = CServerStandIn.class.getResourceAsStream("config.json"))
        {
            if (input != null)
            {
                return new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The message names the file path, not the class-path resource.
        throw new FileNotFoundException(String.format("Server config:[%s] not found.", path.toAbsolutePath()));
    }
    // endregion

    // region HTTP
    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        // For example, "/api/user/login" gives "login". getPath excludes the query string. A
        // trailing slash gives an empty name, which fails the token check or becomes an unknown
        // function.
        String function = path.substring(path.lastIndexOf('/') + 1);
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();

        // The HTTP status is always 200; success or failure is carried only in the envelope's
        // statusCode.
        byte[] content = answer(function, text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, content.length);
        // Closing the body stream completes the exchange.
        try (OutputStream output = exchange.getResponseBody())
        {
            output.write(content);
        }
    }

    /**
     * Leaves out "data" when it is null, so error envelopes have only statusCode and message.
     */
    private static JSONObject envelope(int statusCode, String message, Object data)
    {
        JSONObject answer = new JSONObject();
        try
        {
            answer.put("statusCode", statusCode);
            answer.put("message", message);
            if (data != null)
            {
                answer.put("data", data);
            }
        }
        catch (JSONException e)
        {
            // An unchecked exception thrown here inside answer's try is caught by its catch-all
            // and reported as 30015.
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /**
     * One request at a time; the answer is written out before the lock is left, since it may hold
     * objects of the in-memory state.
     */
    private synchronized String answer(String function, String text)
    {
        try
        {
            // A body that is not a JSON object throws JSONException and produces 30015.
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            // A missing or non-object "params" is treated as empty, so every lookup falls back to
            // its default.
            JSONObject params = body.optJSONObject("params");
            if (params == null)
            {
                params = new JSONObject();
            }

            CUser user = null;
            if (!__NO_TOKEN_FUNCTIONS.contains(function))
            {
                // A missing token becomes "", which never matches an issued token.
                String token = body.optString("session_token", "");
                String userId = __Tokens.get(token);
                user = userId == null ? null : __Users.get(userId);
                // The user must still exist and the token must be their current one.
                if (user == null || !token.equals(user.Token))
                {
                    return envelope(STATUS_TOKEN_INVALID, "Token invalid.", null).toString();
                }
            }
            return envelope(STATUS_OK, "ok", call(function, params, user)).toString();
        }
        catch (CFailure failure)
        {
            return envelope(failure.StatusCode, failure.getMessage(), null).toString();
        }
        catch (Exception e)
        {
            // The exception's toString goes into the message.
            return envelope(STATUS_SOMETHING_IS_WRONG, String.format("Process:[%s] failed:[%s].", function, e), null).toString();
        }
    }

    private Object call(String function, JSONObject params, CUser user) throws Exception
    {
        // Only the country-filtered configs use this value.
        String countryCode = params.optString("country_code", "default");
        switch (function)
        {
            case "firstLogin":
                // Read-only: it reports whether login would create a user and creates nothing
                // itself.
                return new JSONObject().put("is_new_user", findUser(params.optString("user_id", ""), params.optString("device_id", "")) == null);
            case "login":
                return login(params);
            case "appConfV2":
                // The copy keeps later puts on the answer out of the shared config, as aggAd's
                // "lang_code" put shows.
                return copy(__Config.getJSONObject("appConfV2"));
            case "payconf":
            case "pfPayconf":
            case "dayPayconf":
            case "ftPayconf":
            case "cashConf":
                // Each of these function names is also its config key.
                return byCountry(__Config.getJSONArray(function), countryCode);
            case "cashConfV2":
                // V2 reads the same "cashConf" array as cashConf.
                return byCountry(__Config.getJSONArray("cashConf"), countryCode);
            case "langConf":
                return languageTexts(params.optString("lang_code", ""));
            case "aggAd":
                return copy(__Config.getJSONObject("aggAd")).put("lang_code", params.optString("lang_code", ""));
            case "userInfo":
                return userInfo(user);
            case "inviteCode":
                // user is non-null here because every function outside the no-token set passed the
                // token check.
                return new JSONObject().put("invite_code", user.InviteCode);
            case "validInvite":
                return validInvite(user, params.optString("invite_code", ""));
            case "friendsList":
                return friendsList(user);
            case "eggStatus":
                return new JSONObject().put("is_stolen", isStolenToday(user, params.optString("invite_user_id", "")));
            case "stealUser":
                return stealUser(user, params.optString("invite_user_id", ""));
            case "rewards":
                return rewards(user);
            case "receiveReward":
                return receiveReward(user, params.optString("reward_id", ""));
            case "benefit":
            case "userBenefit":
                return new JSONObject().put("user_coin", userCoin(user));
            case "cashOrder":
            case "pollCash":
            case "friendCash":
                return createOrder(user, params, function);
            case "userOrders":
                // The array holds the stored order objects themselves; they are serialized before
                // answer leaves the lock.
                return new JSONObject().put("order_info", newestFirst(user.Orders));
            case "cashUsers":
                return cashUsers();
            case "friendCashInfo":
                return friendCashInfo(user);
            case "message":
                return new JSONObject().put("inbox_message", new JSONArray(user.Messages));
            case "readMessage":
                return readMessage(user, params.optString("message_id", ""));
            case "rating":
                return rating(user, params);
            case "userLevel":
                return userLevel(user);
            case "adRecord":
                return adRecord(user, params);
            case "saveDemo":
                user.Demo = params.optString("data", "");
                return new JSONObject();
            case "bkClient":
                return backup(user, params.optString("str_client_info", ""));
            case "queryBkClient":
                if (user.Backup == null)
                {
                    throw new CFailure(STATUS_SOMETHING_IS_WRONG, "No backup.");
                }
                return new JSONObject().put("client_info", user.Backup);
            default:
                // "stra" is 4 characters, so "straLevel" gives "Level" and then config "level";
                // "check" is 5 characters.
                if (function.startsWith("stra") && __STRATEGY_FUNCTIONS.containsKey(function.substring(4)))
                {
                    return getStrategy(user, __STRATEGY_FUNCTIONS.get(function.substring(4)));
                }
                if (function.startsWith("check") && __STRATEGY_FUNCTIONS.containsKey(function.substring(5)))
                {
                    return checkStrategy(user, __STRATEGY_FUNCTIONS.get(function.substring(5)), params);
                }
                throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Unknown function:[%s].", function));
        }
    }
    // endregion

    // region Users and login
    private CUser findUser(String userId, String deviceId)
    {
        // user_id is tried first. The device id is used only if it is non-empty, and the first
        // device match in creation order wins.
        if (__Users.containsKey(userId))
        {
            return __Users.get(userId);
        }
        for (CUser user : __Users.values())
        {
            if (!deviceId.isEmpty() && deviceId.equals(user.DeviceId))
            {
                return user;
            }
        }
        return null;
    }

    private CUser createUser(String deviceId) throws JSONException
    {
        CUser user = new CUser();
        user.UserId = String.valueOf(__NextUserNumber++);
        user.DeviceId = deviceId;
        // Draws new 6-character codes until one is unused.
        do
        {
            StringBuilder code = new StringBuilder();
            for (int index = 0; index < 6; ++index)
            {
                code.append(INVITE_CODE_LETTERS.charAt(__Random.nextInt(INVITE_CODE_LETTERS.length())));
            }
            user.InviteCode = code.toString();
        }
        while (__InviteCodes.containsKey(user.InviteCode));
        __InviteCodes.put(user.InviteCode, user.UserId);

        // Every new user gets their own copy of each configured message, with a fresh id, status 0
        // (unread) and the creation time.
        JSONArray messages = __Config.getJSONArray("messages");
        for (int index = 0; index < messages.length(); ++index)
        {
            JSONObject message = copy(messages.getJSONObject(index));
            message.put("id", __NextMessageId++).put("status", 0).put("time_ms", System.currentTimeMillis());
            user.Messages.add(message);
        }
        __Users.put(user.UserId, user);
        return user;
    }

    /**
     * user_type 0 finds by user_id or device_id; 3 finds by email (first use creates the account with that
     * password, or binds it to the caller's anonymous user_id); any other type does the same by third_id.
     * Each login issues a new token, and the user's older token turns stale.
     */
    private JSONObject login(JSONObject params) throws Exception
    {
        int userType = params.optInt("user_type", 0);
        String userId = params.optString("user_id", "");
        String deviceId = params.optString("device_id", "");
        CUser user;
        boolean isNewUser = false;

        if (userType == 0)
        {
            user = findUser(userId, deviceId);
        }
        else
        {
            String key = userType == 3 ? params.optString("email", "").trim().toLowerCase() : params.optString("third_id", "");
            if (key.isEmpty() || (userType == 3 && params.optString("password", "").isEmpty()))
            {
                throw new CFailure(STATUS_SOMETHING_IS_WRONG, userType == 3 ? "Email and password needed." : "third_id needed.");
            }
            user = null;
            // With no break, the last matching user in creation order wins.
            for (CUser candidate : __Users.values())
            {
                if (candidate.UserType == userType && key.equals(userType == 3 ? candidate.Email : candidate.ThirdId))
                {
                    user = candidate;
                }
            }
            // The password is checked only for email accounts.
            if (user != null && userType == 3 && !user.Password.equals(params.optString("password", "")))
            {
                throw new CFailure(STATUS_SOMETHING_IS_WRONG, "wrong password");
            }
            // Binding: an unmatched email or third-party login upgrades the caller's anonymous
            // type-0 account in place, keeping its coins and orders.
            if (user == null && __Users.containsKey(userId) && __Users.get(userId).UserType == 0)
            {
                user = __Users.get(userId);
            }
            if (user == null)
            {
                user = createUser(deviceId);
                isNewUser = true;
            }
            user.UserType = userType;
            if (userType == 3)
            {
                user.Email = key;
                user.Password = params.optString("password", "");
            }
            else
            {
                user.ThirdId = key;
                // The email is kept unchanged when the request has none.
                user.Email = params.optString("email", user.Email);
            }
            user.DisplayName = params.optString("display_name", user.DisplayName);
            user.PhotoUrl = params.optString("photo_url", user.PhotoUrl);
        }

        // Reached only for type 0 with no user_id or device match.
        if (user == null)
        {
            user = createUser(deviceId);
            isNewUser = true;
        }
        if (!deviceId.isEmpty())
        {
            user.DeviceId = deviceId;
        }
        user.Gaid = params.optString("gaid", user.Gaid);
        user.LoginCount++;
        // The old token is removed before the new one is issued, so answer rejects the older
        // session.
        if (user.Token != null)
        {
            __Tokens.remove(user.Token);
        }
        user.Token = UUID.randomUUID().toString();
        __Tokens.put(user.Token, user.UserId);

        // Both prefixes point at this server, so the client's later requests come back here.
        return new JSONObject()
                .put("user_id", user.UserId)
                .put("token", user.Token)
                .put("invite_code", user.InviteCode)
                .put("is_new_user", isNewUser)
                .put("user_type", user.UserType)
                .put("interface_pre", __Url)
                .put("resource_pre", __Url);
    }

    private String userName(CUser user)
    {
        // An empty display name gives, for example, "Player 100001".
        return user.DisplayName.isEmpty() ? "Player " + user.UserId : user.DisplayName;
    }

    /**
     * A full scan over all users, in creation order.
     */
    private List<CUser> invitedUsers(CUser user)
    {
        List<CUser> invited = new ArrayList<>();
        for (CUser candidate : __Users.values())
        {
            if (user.UserId.equals(candidate.InviterId))
            {
                invited.add(candidate);
            }
        }
        return invited;
    }

    private JSONObject userInfo(CUser user) throws JSONException
    {
        int invitedCount = invitedUsers(user).size();
        JSONObject shareConfig = __Config.getJSONObject("share");
        JSONObject share = new JSONObject()
                .put("link", shareConfig.getString("link").replace("{CODE}", user.InviteCode))
                .put("text", shareConfig.getString("text").replace("{CODE}", user.InviteCode))
                .put("packageName", shareConfig.getString("packageName"))
                .put("code", user.InviteCode)
                .put("friend", invitedCount);
        JSONObject thirdLoginUser = new JSONObject();
        // Anonymous users get an empty object.
        if (user.UserType != 0)
        {
            thirdLoginUser.put("user_type", user.UserType).put("email", user.Email)
                    .put("display_name", user.DisplayName).put("photo_url", user.PhotoUrl);
        }
        // Taken from the most recent order; empty if the user has none.
        String payAccount = user.Orders.isEmpty() ? "" : user.Orders.get(user.Orders.size() - 1).getString("pay_account");

        return new JSONObject()
                .put("user_id", user.UserId)
                .put("invited_users", invitedCount)
                .put("payAccount", payAccount)
                .put("login_count", user.LoginCount)
                .put("coin", user.Coin)
                .put("is_third_login", user.UserType != 0)
                .put("third_login_user", thirdLoginUser)
                .put("level_info", new JSONObject().put("level", level(user)))
                .put("benefit_coin", user.EarnedCoin)
                .put("benefit_score", user.AdCount)
                .put("invite_code", user.InviteCode)
                .put("share", share);
    }

    private JSONObject validInvite(CUser user, String inviteCode) throws Exception
    {
        // Normalized to upper case, so " ab2cd3" matches "AB2CD3". A user's own code is rejected.
        String inviterId = __InviteCodes.get(inviteCode.trim().toUpperCase());
        if (inviterId == null || inviterId.equals(user.UserId))
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Invite code:[%s] invalid.", inviteCode));
        }
        // Re-sending the same inviter's code succeeds again; a code from a different inviter is
        // refused.
        if (user.InviterId != null && !user.InviterId.equals(inviterId))
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, "Already invited by another user.");
        }
        user.InviterId = inviterId;
        return new JSONObject().put("valid", true).put("inviter_user_id", inviterId);
    }
    // endregion

    // region Friends and steals
    private List<CUser> friends(CUser user)
    {
        List<CUser> friends = invitedUsers(user);
        if (user.InviterId != null && __Users.containsKey(user.InviterId))
        {
            // The inviter goes first, followed by invited users in creation order.
            friends.add(0, __Users.get(user.InviterId));
        }
        return friends;
    }

    private boolean isStolenToday(CUser user, String friendId)
    {
        // Compares ISO date strings in the system time zone, so the once-a-day limit resets at
        // local midnight.
        return LocalDate.now().toString().equals(user.StealDays.get(friendId));
    }

    private JSONObject friendsList(CUser user) throws JSONException
    {
        JSONArray friends = new JSONArray();
        for (CUser friend : friends(user))
        {
            friends.put(new JSONObject()
                    .put("user_id", friend.UserId)
                    .put("user_name", userName(friend))
                    .put("photo_url", friend.PhotoUrl)
                    .put("is_stolen", isStolenToday(user, friend.UserId)));
        }
        return new JSONObject().put("invite_users", friends);
    }

    /**
     * A user may steal from each friend (inviter or invited user) once a day.
     */
    private void markSteal(CUser user, String friendId) throws CFailure
    {
        boolean isFriend = false;
        for (CUser friend : friends(user))
        {
            isFriend |= friend.UserId.equals(friendId);
        }
        if (!isFriend)
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("User:[%s] is not a friend.", friendId));
        }
        if (isStolenToday(user, friendId))
        {
            throw new CFailure(STATUS_ALREADY_STOLEN, "Already stolen today.");
        }
        // Checks run first, so a refused steal records nothing.
        user.StealDays.put(friendId, LocalDate.now().toString());
    }

    private JSONObject stealUser(CUser user, String friendId) throws Exception
    {
        markSteal(user, friendId);
        long coin = __Config.getJSONObject("steal").getLong("coin");
        addCoin(user, coin);
        return new JSONObject().put("status", 0).put("coin", coin).put("invite_user_id", friendId);
    }
    // endregion

    // region Coins, rewards, levels
    private void addCoin(CUser user, long coin)
    {
        // EarnedCoin only grows, while Coin is the current balance.
        user.Coin += coin;
        user.EarnedCoin += coin;
    }

    private JSONObject userCoin(CUser user) throws JSONException
    {
        return new JSONObject()
                .put("coin", user.Coin)
                .put("diamond", user.Diamond)
                .put("benefit_coin", user.EarnedCoin)
                .put("benefit_score", user.AdCount);
    }

    /**
     * The rewards still open for the user: today's login bonus, the new-user bonus and one bonus per invited
     * user, each identified by an id that can be received once.
     */
    private LinkedHashMap<String, Long> openRewards(CUser user) throws JSONException
    {
        JSONObject config = __Config.getJSONObject("rewards");
        LinkedHashMap<String, Long> rewards = new LinkedHashMap<>();
        // The id carries today's date, so yesterday's received id no longer matches and the bonus
        // opens again each day.
        rewards.put("daily_login_bonus@" + LocalDate.now(), config.getLong("daily_login_bonus"));
        rewards.put("new_user_bonus@" + user.UserId, config.getLong("new_user_bonus"));
        for (CUser invited : invitedUsers(user))
        {
            rewards.put("invite_bonus@" + invited.UserId, config.getLong("invite_bonus"));
        }
        // Takes out every id already received. A new-user or invite id never reopens.
        rewards.keySet().removeAll(user.ReceivedRewards);
        return rewards;
    }

    private JSONObject rewards(CUser user) throws JSONException
    {
        JSONObject config = __Config.getJSONObject("rewards");
        String dailyId = "daily_login_bonus@" + LocalDate.now();
        String newUserId = "new_user_bonus@" + user.UserId;
        JSONArray reward = new JSONArray();
        for (Map.Entry<String, Long> entry : openRewards(user).entrySet())
        {
            reward.put(new JSONObject().put("id", entry.getKey()).put("coin", entry.getValue())
                    .put("type", entry.getKey().substring(0, entry.getKey().indexOf('@'))));
        }
        // Daily and new-user entries are always listed with a received flag, while "reward" holds
        // only the open ones.
        return new JSONObject()
                .put("daily_login_bonus", new JSONObject().put("id", dailyId).put("coin", config.getLong("daily_login_bonus"))
                        .put("received", user.ReceivedRewards.contains(dailyId)))
                .put("new_user_bonus", new JSONObject().put("id", newUserId).put("coin", config.getLong("new_user_bonus"))
                        .put("received", user.ReceivedRewards.contains(newUserId)))
                .put("reward", reward);
    }

    private JSONObject receiveReward(CUser user, String rewardId) throws Exception
    {
        // Null for an unknown id or one already received; both cases give the same failure.
        Long coin = openRewards(user).get(rewardId);
        if (coin == null)
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Reward:[%s] not exist or already received.", rewardId));
        }
        user.ReceivedRewards.add(rewardId);
        addCoin(user, coin);
        return new JSONObject().put("reward_id", rewardId).put("coin", user.Coin);
    }

    private int level(CUser user) throws JSONException
    {
        // With ads_per_level 5, 12 ads give 1 + 12/5 = 3. A value of 0 throws ArithmeticException,
        // which becomes 30015.
        return 1 + user.AdCount / __Config.getJSONObject("level").getInt("ads_per_level");
    }

    private boolean takeUpgrade(CUser user) throws JSONException
    {
        // Returns true once per rise, because the seen level is updated; userLevel and adRecord
        // both consume it, so whichever runs first reports the upgrade.
        boolean isUpgrade = level(user) > user.LastSeenLevel;
        user.LastSeenLevel = level(user);
        return isUpgrade;
    }

    private JSONObject userLevel(CUser user) throws JSONException
    {
        JSONObject config = __Config.getJSONObject("level");
        int adsPerLevel = config.getInt("ads_per_level");
        return new JSONObject()
                .put("level", level(user))
                .put("is_upgrade", takeUpgrade(user))
                .put("progress_value", (user.AdCount % adsPerLevel) * 100 / adsPerLevel)
                .put("profit_pay", Math.round(level(user) * config.getDouble("profit_pay") * 100) / 100.0);
    }

    private JSONObject adRecord(CUser user, JSONObject params) throws JSONException
    {
        // The ad is counted before the level is computed, so this ad can trigger the upgrade.
        user.AdCount++;
        user.Revenue += params.optDouble("revenue", 0);
        return new JSONObject().put("level_info", new JSONObject()
                .put("level", level(user)).put("is_upgrade", takeUpgrade(user)));
    }
    // endregion

    // region Cash out
    /**
     * Entries with a "countryCode" list are kept for that country; when none lists the country, those
     * listing "default" are kept. Entries without the list are kept for every country.
     */
    private JSONArray byCountry(JSONArray entries, String countryCode) throws JSONException
    {
        // With entries A listing ["US"], B listing ["default"] and C with no list: "US" gives A
        // and C, while "FR" gives B and C. Matching ignores case.
        boolean isListed = false;
        for (int index = 0; index < entries.length(); ++index)
        {
            isListed |= lists(entries.getJSONObject(index), countryCode);
        }
        JSONArray result = new JSONArray();
        for (int index = 0; index < entries.length(); ++index)
        {
            JSONObject entry = entries.getJSONObject(index);
            if (!entry.has("countryCode") || lists(entry, isListed ? countryCode : "default"))
            {
                result.put(copy(entry));
            }
        }
        return result;
    }

    private static boolean lists(JSONObject entry, String countryCode)
    {
        JSONArray countries = entry.optJSONArray("countryCode");
        for (int index = 0; countries != null && index < countries.length(); ++index)
        {
            if (countryCode.equalsIgnoreCase(countries.optString(index)))
            {
                return true;
            }
        }
        return false;
    }

    private double cashCount(JSONObject params, String function) throws JSONException
    {
        // Precedence: an explicit cash_count, then the friendCash config amount, then the cashConf
        // entry whose id equals cash_id, else 0.
        if (params.has("cash_count"))
        {
            return params.getDouble("cash_count");
        }
        if ("friendCash".equals(function))
        {
            return __Config.getJSONObject("friendCashInfo").getDouble("cash_count");
        }
        JSONArray cashConf = __Config.getJSONArray("cashConf");
        for (int index = 0; index < cashConf.length(); ++index)
        {
            if (cashConf.getJSONObject(index).optString("id").equals(params.optString("cash_id", "")))
            {
                return cashConf.getJSONObject(index).getDouble("count");
            }
        }
        return 0;
    }

    private JSONObject createOrder(CUser user, JSONObject params, String function) throws Exception
    {
        if (!params.has("pay_type") || params.optString("pay_account", "").isEmpty())
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, "pay_type and pay_account needed.");
        }
        // Every order stays "Processing"; nothing here changes its status.
        JSONObject status = new JSONObject().put("status_code", 0).put("process_time", 0).put("status_desc", "Processing");
        JSONObject order = new JSONObject()
                .put("order_id", String.format("%s-%06d", function, __NextOrderNumber++))
                .put("cash_count", cashCount(params, function))
                .put("create_time", System.currentTimeMillis())
                .put("pay_type", params.optInt("pay_type"))
                .put("pay_account", params.getString("pay_account"))
                .put("payee_name", params.optString("payee_name", ""))
                .put("cash_id", params.optString("cash_id", ""))
                .put("cash_params", params.optString("cash_params", ""))
                .put("user_id", user.UserId)
                .put("status", status);
        user.Orders.add(order);
        return new JSONObject()
                .put("order_id", order.getString("order_id"))
                .put("cash_count", order.getDouble("cash_count"))
                .put("create_time", order.getLong("create_time"))
                .put("status", copy(status));
    }

    /**
     * Orders are appended when created, so reversing the list gives newest first.
     */
    private static JSONArray newestFirst(List<JSONObject> orders)
    {
        JSONArray result = new JSONArray();
        for (int index = orders.size() - 1; index >= 0; --index)
        {
            result.put(orders.get(index));
        }
        return result;
    }

    private JSONObject cashUsers() throws JSONException
    {
        List<JSONObject> orders = new ArrayList<>();
        for (CUser user : __Users.values())
        {
            orders.addAll(user.Orders);
        }
        // Sorted descending by creation time across all users. The sort is stable, so orders from
        // the same millisecond keep their gathered order.
        orders.sort((lhs, rhs) -> Long.compare(rhs.optLong("create_time"), lhs.optLong("create_time")));
        JSONArray userInfo = new JSONArray();
        // At most ten entries.
        for (JSONObject order : orders.subList(0, Math.min(10, orders.size())))
        {
            CUser user = __Users.get(order.getString("user_id"));
            userInfo.put(new JSONObject()
                    .put("photo_url", user.PhotoUrl)
                    .put("user_id", user.UserId)
                    .put("cash_count", order.getDouble("cash_count"))
                    .put("user_name", userName(user)));
        }
        // Counts every user, not only those who cashed out.
        return new JSONObject().put("total_user_count", __Users.size()).put("user_info", userInfo);
    }

    private JSONObject friendCashInfo(CUser user) throws JSONException
    {
        double cashCount = 0;
        int orderCount = 0;
        for (JSONObject order : user.Orders)
        {
            // Friend orders are recognized only by their order-id prefix.
            if (order.getString("order_id").startsWith("friendCash"))
            {
                cashCount += order.getDouble("cash_count");
                orderCount++;
            }
        }
        return copy(__Config.getJSONObject("friendCashInfo"))
                .put("invited_users", invitedUsers(user).size())
                .put("cashed_count", cashCount)
                .put("order_count", orderCount);
    }
    // endregion

    // region Messages, rating, backup, language
    private JSONObject readMessage(CUser user, String messageId) throws Exception
    {
        for (JSONObject message : user.Messages)
        {
            if (message.getString("id").equals(messageId.trim()))
            {
                message.put("status", 1);
                return new JSONObject().put("id", message.getInt("id")).put("status", 1);
            }
        }
        throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Message:[%s] not exist.", messageId));
    }

    private JSONObject rating(CUser user, JSONObject params) throws Exception
    {
        // A missing or non-numeric rate becomes 0 and is rejected; only 1 to 5 is accepted.
        int rate = params.optInt("rate", 0);
        if (rate < 1 || rate > 5)
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Rate:[%s] invalid.", params.opt("rate")));
        }
        user.Rating = rate;
        return new JSONObject().put("rate", rate);
    }

    private JSONObject backup(CUser user, String clientInfo) throws Exception
    {
        if (clientInfo.isEmpty())
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, "str_client_info needed.");
        }
        // Replaces any earlier backup; queryBkClient returns the latest.
        user.Backup = clientInfo;
        return new JSONObject().put("status", true);
    }

    /**
     * The [key, text] pairs of the language; an unknown code gets the configured default language.
     */
    private JSONArray languageTexts(String languageCode) throws JSONException
    {
        JSONObject texts = __Config.getJSONObject("langConf");
        // The code is lower-cased. If the configured default is missing too, the exception becomes
        // 30015.
        String code = languageCode.toLowerCase();
        if (!texts.has(code))
        {
            code = __Config.getJSONObject("appConfV2").getJSONObject("language").getString("default");
        }
        // Copied through its string form, so the answer shares nothing with the config.
        return new JSONArray(texts.getJSONArray(code).toString());
    }
    // endregion

    // region Server-check strategies
    private long secondsLeft(long untilMs)
    {
        // Rounds up: 1500 ms left gives (1500 + 999) / 1000 = 2. A time in the past gives 0.
        return Math.max(0, (untilMs - System.currentTimeMillis() + 999) / 1000);
    }

    /**
     * Hands out the user's open instance of the strategy, or a new one. remain_time_second is the time until
     * the strategy can be checked again, valid_time_second the time the instance can still be checked.
     */
    private JSONObject getStrategy(CUser user, String name) throws JSONException
    {
        JSONObject config = __Config.getJSONObject("strategies").getJSONObject(name);
        JSONObject instance = null;
        // Takes the user's last unexpired instance of this name in the map's iteration order.
        for (JSONObject candidate : __StrategyInstances.values())
        {
            if (candidate.getString("user_id").equals(user.UserId) && candidate.getString("name").equals(name)
                    && candidate.getLong("expire_time") > System.currentTimeMillis())
            {
                instance = candidate;
            }
        }
        if (instance == null)
        {
            int min = config.getInt("min");
            int max = config.getInt("max");
            instance = new JSONObject()
                    .put("id", name + "@" + UUID.randomUUID())
                    .put("name", name)
                    .put("type", config.getString("type"))
                    .put("count", min + __Random.nextInt(max - min + 1))
                    .put("user_id", user.UserId)
                    .put("expire_time", System.currentTimeMillis() + config.getLong("valid_time_second") * 1000);
            __StrategyInstances.put(instance.getString("id"), instance);
        }

        Long checkTime = user.StrategyCheckTimes.get(name);
        // A strategy never checked has ready time 0, so remain_time_second is 0.
        long readyTime = checkTime == null ? 0 : checkTime + config.getLong("interval_second") * 1000;
        JSONObject strategy = new JSONObject()
                .put("id", instance.getString("id"))
                .put("name", name)
                .put("type", instance.getString("type"))
                .put("count", instance.getInt("count"));
        return new JSONObject()
                .put("remain_time_second", secondsLeft(readyTime))
                .put("valid_time_second", secondsLeft(instance.getLong("expire_time")))
                .put("strategy", strategy);
    }

    /**
     * Checks an instance handed out by getStrategy (params item_id or id; steal also invite_user_id) once,
     * and credits coins for coin instances.
     */
    private JSONObject checkStrategy(CUser user, String name, JSONObject params) throws Exception
    {
        // item_id takes precedence over id.
        String itemId = params.optString("item_id", params.optString("id", ""));
        JSONObject instance = __StrategyInstances.get(itemId);
        // The instance must belong to this user and to this strategy; otherwise it is treated as
        // nonexistent.
        if (instance == null || !instance.getString("user_id").equals(user.UserId) || !instance.getString("name").equals(name))
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Strategy instance:[%s] not exist.", itemId));
        }
        if (instance.getLong("expire_time") <= System.currentTimeMillis())
        {
            __StrategyInstances.remove(itemId);
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Strategy instance:[%s] expired.", itemId));
        }
        Long checkTime = user.StrategyCheckTimes.get(name);
        long intervalMs = __Config.getJSONObject("strategies").getJSONObject(name).getLong("interval_second") * 1000;
        // The interval is kept per user and strategy name, not per instance, so a fresh instance
        // cannot bypass it.
        if (checkTime != null && checkTime + intervalMs > System.currentTimeMillis())
        {
            throw new CFailure(STATUS_SOMETHING_IS_WRONG, String.format("Strategy:[%s] not ready.", name));
        }
        if ("steal".equals(name))
        {
            // Shares the daily steal record with stealUser. If this throws, the instance is not
            // yet removed and can be checked again.
            markSteal(user, params.optString("invite_user_id", ""));
        }

        // Removal makes each instance checkable only once.
        __StrategyInstances.remove(itemId);
        user.StrategyCheckTimes.put(name, System.currentTimeMillis());
        // Only "coin" instances credit coins; other types record just the check time.
        if ("coin".equals(instance.getString("type")))
        {
            addCoin(user, instance.getInt("count"));
        }
        return new JSONObject()
                .put("id", itemId)
                .put("name", name)
                .put("type", instance.getString("type"))
                .put("count", instance.getInt("count"))
                .put("coin", user.Coin);
    }
    // endregion

    private static JSONObject copy(JSONObject jsonObject) throws JSONException
    {
        // A deep copy made through serialization.
        return new JSONObject(jsonObject.toString());
    }
}
