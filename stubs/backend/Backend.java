package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the wallet's backend (a payment, billing and sign-in service that can't be had here).
 * A small HTTPS server on 127.0.0.1:443, reached through the hosts file stubs/hosts and the build's
 * trust store; it dispatches on the last path segment of the URL. It keeps accounts, sessions and
 * balances in memory, computes every answer from the request, and "sends" an SMS by printing it.
 * Seeded accounts: personal 081234567890 / PIN 123456; business user "tokosari" / password
 * "Sari@2024" (SMS number 081298765432, PIN 246810).
 */
public final class Backend {

    /** A group of endpoints; answers null for a request that isn't its own. */
    public interface Endpoints {
        JSONObject handle(String endpoint, JSONObject request) throws JSONException;

        /** Forgets what the group keeps beside the accounts (paid bills, reservations). */
        default void reset() {
        }
    }

    /** An account of either kind. */
    public static final class Account {
        public final String phone;
        public String pin;
        public final String name;
        public final String idEva;
        public final String typeEva;
        public long balance;
        public String username;
        public String password;
        public String merchantCode;
        String session;
        String smsKey;
        String smsCode;
        String[] activation;
        /** Recent transactions, newest last, as the online history shows them. */
        public final List<String> history = new ArrayList<>();

        Account(String phone, String pin, String name, String typeEva, long balance) {
            this.phone = phone;
            this.pin = pin;
            this.name = name;
            this.idEva = "EVA" + phone.substring(phone.length() - 10);
            this.typeEva = typeEva;
            this.balance = balance;
        }
    }

    public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** Every SMS sent, as "phone: text". */
    public static final List<String> SMS = new ArrayList<>();
    static final List<Endpoints> GROUPS = new ArrayList<>();
    static final SecureRandom RANDOM = new SecureRandom();
    /** Transactions waiting for confirm.php, by their confirmation token. */
    static final Map<String, Held> HELD = new LinkedHashMap<>();
    /** While set, every connection is closed unanswered, as when the server can't be reached. */
    public static volatile boolean unreachable;
    private static HttpsServer server;

    private Backend() {
    }

    /** Starts the server once per JVM and seeds its accounts. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        seed();
        GROUPS.add(new Auth());
        GROUPS.add(new Home());
        GROUPS.add(new Purchases());
        GROUPS.add(new Bills());
        GROUPS.add(new Transfers());
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::serve);
        server.start();
    }

    /** Back to the seeded accounts, with no SMS sent. */
    public static synchronized void seed() {
        ACCOUNTS.clear();
        SMS.clear();
        unreachable = false;
        HELD.clear();
        for (Endpoints group : GROUPS) {
            group.reset();
        }
        add(new Account("6281234567890", "123456", "Budi Santoso", "1", 1000000));
        Account shop = add(new Account("6281298765432", "246810", "Toko Sari", "3", 5000000));
        shop.username = "tokosari";
        shop.password = "Sari@2024";
        shop.merchantCode = "MC0001";
    }

    static Account add(Account account) {
        ACCOUNTS.put(account.phone, account);
        return account;
    }

    private static void serve(HttpExchange exchange) {
        try (exchange) {
            if (unreachable) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer;
            synchronized (Backend.class) {
                answer = answer(endpoint, body.isEmpty() ? new JSONObject() : new JSONObject(body));
            }
            System.out.println("[backend] " + endpoint + " " + body + " -> " + answer);
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static JSONObject answer(String endpoint, JSONObject request) throws JSONException {
        for (Endpoints group : GROUPS) {
            JSONObject answer = group.handle(endpoint, request);
            if (answer != null) {
                return answer;
            }
        }
        if (endpoint.equals("confirm.php") || endpoint.equals("confirmplnpra.php")) {
            return confirm(request);
        }
        return fail("30", "Layanan tidak dikenal");
    }

    // ---- helpers for the endpoint groups

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("rc", "00");
    }

    static JSONObject fail(String rc, String msg) throws JSONException {
        return new JSONObject().put("rc", rc).put("msg", msg);
    }

    /** "0812...", "+62812..." and "62812..." name the same number. */
    static String msisdn(String number) {
        String n = number == null ? "" : number.trim().replace("+", "");
        return n.startsWith("0") ? "62" + n.substring(1) : n;
    }

    static Account byPhone(String number) {
        return ACCOUNTS.get(msisdn(number));
    }

    static Account byUsername(String username) {
        for (Account account : ACCOUNTS.values()) {
            if (username != null && username.equals(account.username)) {
                return account;
            }
        }
        return null;
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    static void sms(String phone, String text) {
        SMS.add(phone + ": " + text);
        System.out.println("[backend] SMS to " + phone + ": " + text);
    }

    /** Sends a verification code by SMS as "key-code"; the key is also the reply's keysms. */
    static String sendCode(Account account) {
        account.smsKey = digits(2);
        account.smsCode = digits(4);
        sms(account.phone, "Kode verifikasi Delima: " + account.smsKey + "-" + account.smsCode);
        return account.smsKey;
    }

    /** The last SMS sent to a number, or null. */
    public static synchronized String lastSms(String number) {
        String prefix = msisdn(number) + ": ";
        for (int i = SMS.size() - 1; i >= 0; i--) {
            if (SMS.get(i).startsWith(prefix)) {
                return SMS.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    /** A personal account by its phone, when the PIN (and the session, where one is sent) match. */
    static Account personal(JSONObject req) {
        Account a = byPhone(req.optString("phone"));
        String session = req.optString("sessionid", req.optString("sessid"));
        if (a == null || !a.pin.equals(req.optString("pin")) || (!session.isEmpty() && !session.equals(a.session))) {
            return null;
        }
        return a;
    }

    /** A business account by its user name and password. */
    static Account merchant(JSONObject req) {
        Account a = byUsername(req.optString("uname", req.optString("username")));
        return a != null && a.password.equals(req.optString("password")) ? a : null;
    }

    /** Takes amount plus fee from the payer and records it; a refusal when the balance is too small, else null. */
    static JSONObject pay(Account payer, long amount, long fee, String label) throws JSONException {
        if (amount <= 0 || payer.balance < amount + fee) {
            return fail("51", "Saldo tidak mencukupi");
        }
        payer.balance -= amount + fee;
        payer.history.add(label + " Rp " + amount + " (biaya " + fee + ")");
        return null;
    }

    static void credit(Account receiver, long amount, String label) {
        receiver.balance += amount;
        receiver.history.add(label + " Rp " + amount);
    }

    /** A transaction that an inquiry prepared and that confirm.php carries out. */
    static final class Held {
        final Account payer;
        final long amount;
        final long fee;
        final String label;
        final JSONObject reply;
        final Account receiver;
        final Runnable paid;

        Held(Account payer, long amount, long fee, String label, JSONObject reply, Account receiver, Runnable paid) {
            this.payer = payer;
            this.amount = amount;
            this.fee = fee;
            this.label = label;
            this.reply = reply;
            this.receiver = receiver;
            this.paid = paid;
        }
    }

    /** Holds a transaction for confirm.php and returns its token; receiver and paid (run once it is paid) may be null. */
    static String hold(Account payer, long amount, long fee, String label, JSONObject reply, Account receiver, Runnable paid) {
        String token = digits(12);
        HELD.put(token, new Held(payer, amount, fee, label, reply, receiver, paid));
        return token;
    }

    private static JSONObject confirm(JSONObject req) throws JSONException {
        Held held = HELD.get(req.optString("conf"));
        if (held == null || !held.payer.phone.equals(msisdn(req.optString("phone")))) {
            return fail("12", "Transaksi tidak ditemukan");
        }
        if (!held.payer.pin.equals(req.optString("pin"))) {
            return fail("55", "PIN yang Anda masukkan salah");
        }
        JSONObject refused = pay(held.payer, held.amount, held.fee, held.label);
        if (refused != null) {
            return refused;
        }
        HELD.remove(req.optString("conf"));
        if (held.receiver != null) {
            credit(held.receiver, held.amount, held.label);
        }
        if (held.paid != null) {
            held.paid.run();
        }
        return new JSONObject(held.reply.toString()).put("rc", "00");
    }

    public static synchronized Account account(String number) {
        return byPhone(number);
    }
}
