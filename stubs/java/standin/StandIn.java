/*
 * STAND-IN, not part of the library: a small HTTPS server that plays the remote payment API
 * (devices, transactions, preauthorizations, Safe Store) and the token bridge, which can't be had
 * here. Own code, written from the library's callers (shared/protocol.md). It keeps its state in
 * memory and computes every answer from the request. Tests and the example start it on
 * 127.0.0.1:443; the JVM resolves the library's host names to this machine (stubs/hosts) and
 * trusts the certificate the build makes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

  private static StandIn running;

  /** A device registered under a merchant's public key. */
  private static final class Device {
    final String id;
    final String key;
    final String merchant;
    /** Payments this device may use: made from its tokens. */
    final Map<String, JSONObject> payments = new LinkedHashMap<>();
    final Map<String, Record> transactions = new LinkedHashMap<>();
    final Map<String, Record> preauthorizations = new LinkedHashMap<>();
    /** Safe Store */
    String password;
    int wrongPasswords;
    boolean blocked;
    final Map<String, JSONObject> stored = new LinkedHashMap<>();

    Device(String id, String key, String merchant) {
      this.id = id;
      this.key = key;
      this.merchant = merchant;
    }
  }

  /** A transaction or preauthorization with its consume state. */
  private static final class Record {
    final JSONObject json;
    final boolean consumable;
    boolean consumed;

    Record(JSONObject json, boolean consumable) {
      this.json = json;
      this.consumable = consumable;
    }
  }

  /** What a bridge token stands for. */
  private static final class Token {
    final String merchant;
    final boolean live;
    final JSONObject payment;
    boolean used;

    Token(String merchant, boolean live, JSONObject payment) {
      this.merchant = merchant;
      this.live = live;
      this.payment = payment;
    }
  }

  /** A reply: status and body. */
  private static final class Reply {
    final int status;
    final String body;

    Reply(int status, String body) {
      this.status = status;
      this.body = body;
    }
  }

  private final Map<String, Device> devices = new HashMap<>();
  private final Map<String, Token> tokens = new HashMap<>();
  private final List<String> requests = new ArrayList<>();
  private final SecureRandom random = new SecureRandom();
  private int counter;

  private StandIn() {
  }

  /** Starts the stand-in once for this JVM and returns it. */
  public static synchronized StandIn start() throws Exception {
    if (running == null) {
      StandIn standIn = new StandIn();
      standIn.listen();
      running = standIn;
    }
    return running;
  }

  /** Every request so far, as "METHOD host path", oldest first. */
  public synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  /** The bridge parameters sent with a token, or null for an unknown token. */
  public synchronized JSONObject tokenData(String token) {
    Token t = tokens.get(token);
    return t == null ? null : t.payment;
  }

  private void listen() throws Exception {
    char[] password = System.getProperty("standin.password", "standin").toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
      keyStore.load(in, password);
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(keyStore, password);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keys.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stand-in");
      t.setDaemon(true);
      return t;
    }));
    server.start();
  }

  private void handle(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      String host = exchange.getRequestHeaders().getFirst("Host");
      host = host == null ? "" : host.replaceAll(":\\d+$", "");
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath();
      Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
      params.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
      synchronized (this) {
        requests.add(method + " " + host + " " + path);
        reply = route(host, method, path, params, exchange.getRequestHeaders().getFirst("Authorization"));
      }
    } catch (JSONException | RuntimeException e) {
      reply = new Reply(500, "{\"error\":\"" + e + "\"}");
    }
    byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(reply.status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private Reply route(String host, String method, String path, Map<String, String> params,
      String authorization) throws JSONException {
    String[] parts = path.replaceAll("^/+|/+$", "").split("/");
    if (host.contains("token")) {
      return bridge(host, params);
    }
    if (parts[0].equals("merchants") && parts.length >= 3 && parts[2].equals("device")) {
      return device(method, parts);
    }
    Device device = authenticate(authorization);
    if (device == null) {
      return error(401, "unauthorized");
    }
    switch (parts[0]) {
      case "transactions":
        return api(device, device.transactions, method, parts, params, false);
      case "preauthorizations":
        return api(device, device.preauthorizations, method, parts, params, true);
      case "payments":
        return safeStore(device, method, parts, params);
      default:
        return error(404, "not found");
    }
  }

  // ---------------------------------------------------------------- devices

  private Reply device(String method, String[] parts) throws JSONException {
    String merchant = parts[1];
    if (method.equals("POST") && parts.length == 3) {
      Device device = new Device(next("dev"), new BigInteger(130, random).toString(32), merchant);
      devices.put(device.key, device);
      return new Reply(200, deviceJson(device).toString());
    }
    if (method.equals("GET") && parts.length == 4) {
      Device device = devices.get(parts[3]);
      if (device == null || !device.merchant.equals(merchant)) {
        return error(404, "unknown device");
      }
      return new Reply(200, deviceJson(device).toString());
    }
    return error(404, "not found");
  }

  private static JSONObject deviceJson(Device device) throws JSONException {
    return new JSONObject().put("id", device.id).put("device_key", device.key);
  }

  private Device authenticate(String authorization) {
    if (authorization == null || !authorization.startsWith("Basic ")) {
      return null;
    }
    String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
        StandardCharsets.UTF_8).split(":", 2);
    Device device = credentials.length == 2 ? devices.get(credentials[1]) : null;
    return device != null && device.merchant.equals(credentials[0]) ? device : null;
  }

  // ---------------------------------------------------------------- token bridge

  private Reply bridge(String host, Map<String, String> params) throws JSONException {
    String wrapper = params.getOrDefault("jsonPFunction", "callback");
    String merchant = params.get("channel.id");
    String mode = params.get("transaction.mode");
    boolean live = "LIVE".equals(mode);
    boolean testHost = host.startsWith("test-token");
    JSONObject payment = new JSONObject();
    String code;
    if (merchant == null || merchant.isEmpty()) {
      code = "200.300.404";
    } else if (!(live ? !testHost : "CONNECTOR_TEST".equals(mode) && testHost)) {
      code = "600.200.500";
    } else if (params.containsKey("account.iban")) {
      code = checkSepa(params, payment);
    } else if (params.containsKey("account.bank")) {
      code = checkElv(params, payment);
    } else {
      code = checkCard(params, payment);
    }
    JSONObject processing = new JSONObject();
    JSONObject transaction = new JSONObject().put("mode", mode).put("channel", merchant)
        .put("processing", processing);
    if (code == null) {
      String token = next("tok");
      payment.put("livemode", live);
      tokens.put(token, new Token(merchant, live, payment));
      if (params.containsKey("presentation.amount3D")) {
        payment.put("amount3D", params.get("presentation.amount3D"))
            .put("currency3D", params.get("presentation.currency3D"));
      }
      processing.put("result", "ACK").put("return",
          new JSONObject().put("code", "000.100.112").put("message", "Request successfully processed"));
      transaction.put("identification", new JSONObject().put("uniqueId", token)
          .put("shortId", token.substring(4)));
    } else {
      processing.put("result", "NOK").put("return",
          new JSONObject().put("code", code).put("message", "rejected"));
    }
    return new Reply(200, wrapper + "(" + new JSONObject().put("transaction", transaction) + ")");
  }

  private static String checkCard(Map<String, String> params, JSONObject payment)
      throws JSONException {
    String number = params.getOrDefault("account.number", "");
    String month = params.getOrDefault("account.expiry.month", "");
    String year = params.getOrDefault("account.expiry.year", "");
    String cvc = params.getOrDefault("account.verification", "");
    String holder = params.get("account.holder");
    if (!number.matches("\\d{12,19}") || !luhn(number)) {
      return "100.100.101";
    }
    if (!month.matches("\\d{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
      return "100.100.201";
    }
    if (!year.matches("\\d{4}")) {
      return "100.100.301";
    }
    Calendar now = Calendar.getInstance();
    int y = Integer.parseInt(year);
    int m = Integer.parseInt(month);
    if (y < now.get(Calendar.YEAR) || y == now.get(Calendar.YEAR) && m < now.get(Calendar.MONTH) + 1) {
      return "100.100.303";
    }
    if (!cvc.matches("\\d{3,4}")) {
      return "100.100.601";
    }
    if (holder != null && holder.trim().isEmpty()) {
      return "100.100.401";
    }
    payment.put("type", "creditcard").put("card_type", cardType(number))
        .put("last4", number.substring(number.length() - 4)).put("expire_month", m)
        .put("expire_year", y).put("card_holder", holder);
    return null;
  }

  private static String checkElv(Map<String, String> params, JSONObject payment)
      throws JSONException {
    String number = params.getOrDefault("account.number", "");
    String bank = params.getOrDefault("account.bank", "");
    String holder = params.getOrDefault("account.holder", "");
    String country = params.getOrDefault("account.country", "");
    if (!number.matches("\\d{1,10}")) {
      return "100.100.101";
    }
    if (!bank.matches("\\d{8}")) {
      return "100.100.501";
    }
    if (holder.trim().isEmpty()) {
      return "100.100.401";
    }
    if (!country.matches("[A-Z]{2}")) {
      return "100.100.701";
    }
    payment.put("type", "debit").put("account", number).put("code", bank).put("holder", holder)
        .put("country", country);
    return null;
  }

  private static String checkSepa(Map<String, String> params, JSONObject payment)
      throws JSONException {
    String iban = params.getOrDefault("account.iban", "").replace(" ", "");
    String bic = params.getOrDefault("account.bic", "");
    String holder = params.getOrDefault("account.holder", "");
    if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}") || !ibanChecks(iban)) {
      return "100.100.101";
    }
    if (!bic.matches("[A-Z0-9]{8}([A-Z0-9]{3})?")) {
      return "100.100.501";
    }
    if (holder.trim().isEmpty()) {
      return "100.100.401";
    }
    payment.put("type", "debit").put("iban", iban).put("bic", bic).put("holder", holder)
        .put("country", params.get("account.country"));
    return null;
  }

  private static boolean luhn(String number) {
    int sum = 0;
    for (int i = 0; i < number.length(); i++) {
      int digit = number.charAt(number.length() - 1 - i) - '0';
      if (i % 2 == 1) {
        digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
      }
      sum += digit;
    }
    return sum % 10 == 0;
  }

  private static boolean ibanChecks(String iban) {
    String moved = iban.substring(4) + iban.substring(0, 4);
    StringBuilder digits = new StringBuilder();
    for (char c : moved.toCharArray()) {
      digits.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
    }
    return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
  }

  private static String cardType(String number) {
    switch (number.charAt(0)) {
      case '4':
        return "visa";
      case '5':
        return "mastercard";
      case '3':
        return "amex";
      default:
        return "unknown";
    }
  }

  // ---------------------------------------------------------------- payment API

  private Reply api(Device device, Map<String, Record> records, String method, String[] parts,
      Map<String, String> params, boolean preauth) throws JSONException {
    if (method.equals("POST") && parts.length == 1) {
      return create(device, params, preauth);
    }
    if (!method.equals("GET")) {
      return error(405, "method not allowed");
    }
    if (parts.length == 1 || parts.length == 2 && parts[1].equals("non-consumed")) {
      JSONArray list = new JSONArray();
      for (Record record : records.values()) {
        if (parts.length == 1 || record.consumable && !record.consumed) {
          list.put(record.json);
        }
      }
      return data(list);
    }
    Record record = records.get(parts[1]);
    if (record == null) {
      return error(404, "unknown id");
    }
    if (parts.length == 2) {
      return data(record.json);
    }
    if (parts.length == 3 && parts[2].equals("consume")) {
      if (!record.consumable || record.consumed) {
        return error(409, "not consumable");
      }
      record.consumed = true;
      return data(record.json);
    }
    return error(404, "not found");
  }

  private Reply create(Device device, Map<String, String> params, boolean preauth)
      throws JSONException {
    int amount;
    try {
      amount = Integer.parseInt(params.getOrDefault("amount", ""));
    } catch (NumberFormatException e) {
      amount = 0;
    }
    String currency = params.getOrDefault("currency", "");
    if (amount <= 0 || !currency.matches("[A-Z]{3}")) {
      return error(400, "bad amount or currency");
    }
    JSONObject payment;
    if (params.containsKey("token")) {
      Token token = tokens.get(params.get("token"));
      if (token == null || token.used || !token.merchant.equals(device.merchant)) {
        return error(400, "unknown token");
      }
      token.used = true;
      payment = new JSONObject(token.payment.toString());
      payment.remove("amount3D");
      payment.remove("currency3D");
      stamp(payment.put("id", next("pay")));
      device.payments.put(payment.getString("id"), payment);
    } else {
      payment = device.payments.get(params.get("payment"));
      if (payment == null) {
        return error(404, "unknown payment");
      }
    }
    boolean live = payment.optBoolean("livemode");
    boolean consumable = "true".equals(params.get("consumable"));
    JSONObject transaction = stamp(new JSONObject().put("id", next("tran"))
        .put("amount", String.valueOf(amount)).put("origin_amount", amount)
        .put("currency", currency).put("description", params.get("description"))
        .put("status", preauth ? "preauth" : "closed").put("response_code", 20000)
        .put("livemode", live).put("payment", payment));
    if (preauth) {
      JSONObject preauthorization = stamp(new JSONObject().put("id", next("preauth"))
          .put("amount", String.valueOf(amount)).put("status", "closed").put("livemode", live)
          .put("payment", payment));
      device.preauthorizations.put(preauthorization.getString("id"),
          new Record(preauthorization, consumable));
      transaction.put("preauthorization", preauthorization);
    } else {
      device.transactions.put(transaction.getString("id"), new Record(transaction, consumable));
    }
    return data(transaction);
  }

  // ---------------------------------------------------------------- Safe Store

  private Reply safeStore(Device device, String method, String[] parts, Map<String, String> params)
      throws JSONException {
    if (parts.length == 2 && parts[1].equals("any") && method.equals("GET")) {
      return data(new JSONObject().put("exists", !device.stored.isEmpty()));
    }
    if (parts.length == 1 && method.equals("DELETE")) {
      device.stored.clear();
      device.password = null;
      device.wrongPasswords = 0;
      device.blocked = false;
      return data(new JSONObject().put("success", true));
    }
    String password = params.get("token");
    if (device.blocked) {
      return blocked();
    }
    if (device.password == null && method.equals("POST")) {
      device.password = password;
    }
    if (device.password != null && !device.password.equals(password)) {
      if (++device.wrongPasswords >= 3) {
        device.blocked = true;
        return blocked();
      }
      return new Reply(401, "{\"error\":\"incorrect password\",\"blocked\":false}");
    }
    device.wrongPasswords = 0;
    if (parts.length == 1 && method.equals("POST")) {
      JSONObject payment = device.payments.get(params.get("id"));
      if (payment == null) {
        return error(404, "unknown payment");
      }
      device.stored.put(payment.getString("id"), payment);
      return data(payment);
    }
    if (parts.length == 1 && method.equals("GET")) {
      return data(new JSONArray(device.stored.values()));
    }
    if (parts.length == 2 && method.equals("DELETE")) {
      JSONObject payment = device.stored.remove(parts[1]);
      return payment == null ? error(404, "unknown payment") : data(payment);
    }
    return error(404, "not found");
  }

  private static Reply blocked() {
    return new Reply(403, "{\"error\":\"blocked\",\"blocked\":true}");
  }

  // ---------------------------------------------------------------- helpers

  private String next(String prefix) {
    return prefix + "_" + Integer.toHexString(++counter) + Long.toHexString(random.nextLong() >>> 36);
  }

  private static JSONObject stamp(JSONObject json) throws JSONException {
    long now = System.currentTimeMillis();
    return json.put("created_at", now).put("updated_at", now);
  }

  private static Reply data(Object value) throws JSONException {
    return new Reply(200, new JSONObject().put("data", value).toString());
  }

  private static Reply error(int status, String message) throws JSONException {
    return new Reply(status, new JSONObject().put("error", message).toString());
  }

  private static Map<String, String> form(String encoded) {
    Map<String, String> params = new HashMap<>();
    if (encoded == null || encoded.isEmpty()) {
      return params;
    }
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return params;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.transferTo(out);
    return out.toByteArray();
  }
}
