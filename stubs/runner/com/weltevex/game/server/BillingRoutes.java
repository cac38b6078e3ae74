// Stand-in for SayKit's billing server (billing.saykit.example), which in the game checks store purchases
// with the stores and opens the studio's web shop. Here:
// POST /purchases/validate: a Google purchase is valid when its signature is the store's (SHA1withRSA over the
//   receipt, the store's purchase JSON, with the key pair this server holds for Google Play: sign() makes the
//   signature Play would) and the receipt is a purchased purchase (purchaseState 0) of the product and token
//   the request names;
//   a subscription's validity ends one subscription period (30 days unless subscriptionDays() set another)
//   after its purchase time; the latest end of the valid subscriptions of an app key is that app's
//   subscription end (subscriptionEnd()), which the config server gives as runtime.vip_expire_at.
// POST /webshop/verify: the web shop is open for a request naming an app key and an external id; its URL
//   is the shop of that app key.
// GET /saypay/transactions?external_id=..: the SayPay transactions of that web shop user, as webShopPurchase()
//   and webShopReward() recorded them (the purchases the user made and the rewards the shop granted on the web shop
//   page, which runs in the browser, not in the app); 400 without an external id.
package com.weltevex.game.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;

public final class BillingRoutes implements SayKitServers.Routes {

    private final Map<String, Integer> subscriptionDays = new ConcurrentHashMap<>();
    private final Map<String, Long> subscriptionEnds = new ConcurrentHashMap<>();
    private final KeyPair playKey;
    private final Map<String, JsonArray> transactions = new ConcurrentHashMap<>();
    private final AtomicInteger transactionIds = new AtomicInteger();

    public BillingRoutes() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        playKey = generator.generateKeyPair();
    }

    /** The signature Google Play gives [receipt]. */
    public String sign(String receipt) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(playKey.getPrivate());
        signature.update(receipt.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private boolean signedByPlay(String receipt, String signatureBase64) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(playKey.getPublic());
            signature.update(receipt.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(signatureBase64));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void register(SayKitServers server) {
        server.route("billing.saykit.example", "/purchases/validate", this::validate);
        server.route("billing.saykit.example", "/webshop/verify", this::verifyWebShop);
        server.route("billing.saykit.example", "/saypay/transactions", this::transactions);
    }

    /** Sets the subscription period of [productId]. */
    public void subscriptionDays(String productId, int days) {
        subscriptionDays.put(productId, days);
    }

    /** End of the latest valid subscription of app [appKey], ms since epoch; 0 without one. */
    public long subscriptionEnd(String appKey) {
        return subscriptionEnds.getOrDefault(appKey, 0L);
    }

    /** Records a web shop purchase of [quantity] × [itemId] for [amount] by user [externalId]; answers its transaction id. */
    public String webShopPurchase(String externalId, String itemId, int quantity, String displayName, long amount) {
        return transaction(externalId, "purchase", itemId, quantity, displayName, amount);
    }

    /** Records a reward of [quantity] × [itemId] the web shop granted user [externalId]; answers its transaction id. */
    public String webShopReward(String externalId, String itemId, int quantity, String displayName) {
        return transaction(externalId, "reward", itemId, quantity, displayName, 0);
    }

    private String transaction(String externalId, String type, String itemId, int quantity, String displayName, long amount) {
        JsonObject item = new JsonObject();
        item.addProperty("id", itemId);
        item.addProperty("quantity", quantity);
        item.addProperty("display_name", displayName);
        JsonObject transaction = new JsonObject();
        String id = "tx-" + transactionIds.incrementAndGet();
        transaction.addProperty("transaction_id", id);
        transaction.addProperty("type", type);
        transaction.addProperty("amount", amount);
        transaction.addProperty("source", "webshop");
        transaction.add("item", item);
        transaction.addProperty("operation", "credit");
        transactions.computeIfAbsent(externalId, k -> new JsonArray()).add(transaction);
        return id;
    }

    private SayKitServers.Response transactions(SayKitServers.Request request) {
        if (!"GET".equals(request.method)) return new SayKitServers.Response(405, "");
        String externalId = null;
        for (String param : (request.query == null ? "" : request.query).split("&")) {
            if (param.startsWith("external_id=")) externalId = URLDecoder.decode(param.substring(12), StandardCharsets.UTF_8);
        }
        if (externalId == null) return new SayKitServers.Response(400, "{\"reason\":\"no_external_id\"}");
        JsonObject answer = new JsonObject();
        answer.add("transactions", transactions.getOrDefault(externalId, new JsonArray()));
        return new SayKitServers.Response(200, answer.toString());
    }

    private SayKitServers.Response validate(SayKitServers.Request request) {
        if (!"POST".equals(request.method)) return new SayKitServers.Response(405, "");
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        if (!body.has("receipt") || !body.has("product_id") || !body.has("purchase_token")) {
            return new SayKitServers.Response(400, "");
        }
        String productId = body.get("product_id").getAsString();
        String receiptJson = body.get("receipt").getAsString();
        JsonObject receipt = JsonParser.parseString(receiptJson).getAsJsonObject();
        boolean valid = "google".equals(body.get("store").getAsString())
                && body.has("signature") && signedByPlay(receiptJson, body.get("signature").getAsString())
                && receipt.has("purchaseTime")
                && productId.equals(receipt.has("productId") ? receipt.get("productId").getAsString() : null)
                && body.get("purchase_token").getAsString().equals(receipt.has("purchaseToken") ? receipt.get("purchaseToken").getAsString() : null)
                && (!receipt.has("purchaseState") || receipt.get("purchaseState").getAsInt() == 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", valid);
        if (valid && "subscription".equals(body.get("product_type").getAsString())) {
            long days = subscriptionDays.getOrDefault(productId, 30);
            long end = receipt.get("purchaseTime").getAsLong() + TimeUnit.DAYS.toMillis(days);
            answer.addProperty("expires_at", end);
            if (body.has("app_key") && !body.get("app_key").isJsonNull()) subscriptionEnds.merge(body.get("app_key").getAsString(), end, Math::max);
        }
        return new SayKitServers.Response(200, answer.toString());
    }

    private SayKitServers.Response verifyWebShop(SayKitServers.Request request) {
        if (!"POST".equals(request.method)) return new SayKitServers.Response(405, "");
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        String appKey = body.has("app_key") && !body.get("app_key").isJsonNull() ? body.get("app_key").getAsString() : null;
        boolean hasUser = body.has("external_id") && !body.get("external_id").isJsonNull();
        answer.addProperty("saypay", appKey != null && hasUser);
        if (appKey == null) {
            answer.addProperty("reason", "unknown_app");
        } else if (!hasUser) {
            answer.addProperty("reason", "no_external_id");
        } else {
            answer.addProperty("url", "https://shop.saykit.example/" + appKey);
        }
        return new SayKitServers.Response(200, answer.toString());
    }
}
