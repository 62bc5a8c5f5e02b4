/*
 * Part of the backend stand-in (see BackendServer): the server's in-memory state, what the app saves and later reads.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        public long userid;
        public String username;
        public String password;
        String areaCode = "0086";
        public String token;
        long regtime;
        public int points;
        int signDay;
        String lastSignDate = "";
        public double balance;
        double freeze;
        double income;
        final List<Map<String, Object>> wallets = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    public final Map<String, User> usersByName = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new LinkedHashMap<>();
    private long nextUserId = 10001;

    public synchronized User register(String username, String password) {
        User u = new User();
        u.userid = nextUserId++;
        u.username = username;
        u.password = password;
        u.regtime = System.currentTimeMillis() / 1000;
        usersByName.put(username, u);
        return u;
    }

    public synchronized String login(User u) {
        u.token = "t" + u.userid + "x" + Long.toHexString(System.nanoTime());
        usersByToken.put(u.token, u);
        return u.token;
    }

    public synchronized User byToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }
}
