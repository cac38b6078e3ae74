// Stand-in for Google Play's billing service (the Play Store app's in-app billing service, com.android.vending, which
// is not on this device): the service the Play Billing library binds to and talks to through its AIDL interface
// (com.android.vending.billing.IInAppBillingService), answering the calls the library makes from the store it holds:
// - its catalogue (product(): one-time products and subscriptions with their offers, as the developer set them up in
//   Play Console), which answers product details;
// - the user's purchases (owned(): bought before; confirmPurchase(): bought now), signed with the key of Google Play
//   that the billing server stand-in checks (the signer given to install()), which answer owned-purchase queries and
//   take acknowledgements and consumptions (recorded in confirmations; a purchase the user does not own is refused);
// - a purchase: the buy intent names the product and the offer the app chose (recorded in bought); confirmPurchase()
//   plays the user confirming Play's purchase screen, which answers the library's proxy activity with the purchase.
// install() makes Android resolve and bind the service (Robolectric's package manager and bindService).
package com.weltevex.game.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.android.billingclient.api.ProxyBillingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBilling extends Binder {
    /** Signs a purchase's JSON as Google Play does. */
    public interface Signer {
        String sign(String receipt) throws Exception;
    }

    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String PACKAGE = "com.android.vending";
    private static final int OK = 0, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ITEM_NOT_OWNED = 8;

    private final Application app;
    private final Signer signer;
    private final Map<String, Product> catalogue = new ConcurrentHashMap<>();
    private final Map<String, Owned> owned = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile Product buying;

    /** The purchases asked for, in order: "productId" or "productId:offerId" for a subscription's offer. */
    public final List<String> bought = new CopyOnWriteArrayList<>();
    /** The purchase tokens acknowledged or consumed, in order. */
    public final List<String> confirmations = new CopyOnWriteArrayList<>();

    private static final class Product {
        final String id, type;
        final long priceMicros;
        final List<String> offers;

        Product(String id, String type, long priceMicros, List<String> offers) {
            this.id = id;
            this.type = type;
            this.priceMicros = priceMicros;
            this.offers = offers;
        }
    }

    private static final class Owned {
        final String productId, type, token, orderId;
        final long purchaseTime;
        volatile boolean acknowledged;

        Owned(String productId, String type, String token, String orderId, long purchaseTime, boolean acknowledged) {
            this.productId = productId;
            this.type = type;
            this.token = token;
            this.orderId = orderId;
            this.purchaseTime = purchaseTime;
            this.acknowledged = acknowledged;
        }
    }

    private PlayBilling(Application app, Signer signer) {
        this.app = app;
        this.signer = signer;
    }

    /** Puts Play's billing service on this device: Android resolves the library's bind intent to it and binds it. */
    public static PlayBilling install(Application app, Signer signer) {
        PlayBilling service = new PlayBilling(app, signer);
        ComponentName component = new ComponentName(PACKAGE, "com.google.android.finsky.billing.iab.InAppBillingService");
        String action = "com.android.vending.billing.InAppBillingService.BIND";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        Intent bind = new Intent(action).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(component), component, service);
        return service;
    }

    /** A product of the app's catalogue: type "inapp" or "subs", its price; a subscription's base plan and [offers]. */
    public void product(String id, String type, long priceMicros, String... offers) {
        catalogue.put(id, new Product(id, type, priceMicros, List.of(offers)));
    }

    /** A purchase the user made before (on this or another device): [productId] of the catalogue, bought at [purchaseTime]. */
    public void owned(String productId, String token, long purchaseTime, boolean acknowledged) {
        owned.put(token, new Owned(productId, catalogue.get(productId).type, token, "GPA." + token, purchaseTime, acknowledged));
    }

    /**
     * The user confirms Play's purchase screen: Android starts the library's proxy activity the app started, which
     * opens the screen (the buy intent) and gets its result, the purchase.
     */
    public void confirmPurchase() throws Exception {
        Intent proxy = null;
        for (int i = 0; i < 400 && proxy == null; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ProxyBillingActivity.class.getName().equals(next.getComponent().getClassName())) proxy = next;
            shadowOf(Looper.getMainLooper()).idle();
            if (proxy == null) Thread.sleep(25);
        }
        if (proxy == null) throw new IllegalStateException("no purchase screen was asked for");
        Activity screen = Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
        Product product = buying;
        String token = "play-" + product.id + "-" + orders.incrementAndGet();
        Owned purchase = new Owned(product.id, product.type, token, "GPA." + token, System.currentTimeMillis(), false);
        owned.put(token, purchase);
        String json = purchaseJson(purchase);
        Intent result = new Intent().putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signer.sign(json));
        shadowOf(screen).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String purchaseJson(Owned p) throws JSONException {
        return new JSONObject().put("orderId", p.orderId).put("packageName", app.getPackageName()).put("productId", p.productId)
                .put("purchaseTime", p.purchaseTime).put("purchaseState", 0).put("purchaseToken", p.token).put("quantity", 1)
                .put("acknowledged", p.acknowledged).put("autoRenewing", "subs".equals(p.type)).toString();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        try {
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: // isBillingSupported(apiVersion, packageName, type)
                    data.readInt();
                    data.readString();
                    String type = data.readString();
                    reply.writeNoException();
                    reply.writeInt("inapp".equals(type) || "subs".equals(type) ? OK : DEVELOPER_ERROR);
                    return true;
                case 901: { // getSkuDetailsExtraParams(apiVersion, packageName, type, skus, extraParams)
                    data.readInt();
                    data.readString();
                    String detailsType = data.readString();
                    Bundle skus = readBundle(data);
                    readBundle(data);
                    ArrayList<String> details = new ArrayList<>();
                    for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
                        Product product = catalogue.get(id);
                        if (product != null && product.type.equals(detailsType)) details.add(detailsJson(product));
                    }
                    Bundle answer = response(OK);
                    answer.putStringArrayList("DETAILS_LIST", details);
                    return writeBundle(reply, answer);
                }
                case 8: { // getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, extraParams)
                    data.readInt();
                    data.readString();
                    String sku = data.readString();
                    String buyType = data.readString();
                    data.readString();
                    Bundle extras = readBundle(data);
                    Product product = catalogue.get(sku);
                    if (product == null || !product.type.equals(buyType)) return writeBundle(reply, response(ITEM_UNAVAILABLE));
                    List<String> tokens = extras.getStringArrayList("SKU_OFFER_ID_TOKEN_LIST");
                    String offer = tokens == null || tokens.isEmpty() || tokens.get(0) == null ? null : offerOf(product, tokens.get(0));
                    buying = product;
                    bought.add(offer == null ? sku : sku + ":" + offer);
                    Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("sku", sku);
                    Bundle answer = response(OK);
                    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, orders.get(), screen, PendingIntent.FLAG_IMMUTABLE));
                    return writeBundle(reply, answer);
                }
                case 11: { // getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extraParams)
                    data.readInt();
                    data.readString();
                    String ownedType = data.readString();
                    data.readString();
                    readBundle(data);
                    ArrayList<String> items = new ArrayList<>(), purchases = new ArrayList<>(), signatures = new ArrayList<>();
                    for (Owned p : owned.values()) {
                        if (!p.type.equals(ownedType)) continue;
                        String json = purchaseJson(p);
                        items.add(p.productId);
                        purchases.add(json);
                        signatures.add(signer.sign(json));
                    }
                    Bundle answer = response(OK);
                    answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
                    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                    return writeBundle(reply, answer);
                }
                case 902: // acknowledgePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams)
                case 12: { // consumePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams)
                    data.readInt();
                    data.readString();
                    String token = data.readString();
                    readBundle(data);
                    Owned p = owned.get(token);
                    if (p == null) return writeBundle(reply, response(ITEM_NOT_OWNED));
                    if (code == 12) owned.remove(token);
                    else p.acknowledged = true;
                    confirmations.add(token);
                    return writeBundle(reply, response(OK));
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Play billing call " + code + " failed", e);
        }
    }

    private String detailsJson(Product p) throws JSONException {
        String price = String.format(java.util.Locale.US, "$%.2f", p.priceMicros / 1e6);
        JSONObject details = new JSONObject().put("productId", p.id).put("type", p.type).put("title", p.id + " (Weltevex)")
                .put("name", p.id).put("description", p.id).put("skuDetailsToken", "details-" + p.id);
        JSONObject phase = new JSONObject().put("priceAmountMicros", p.priceMicros).put("priceCurrencyCode", "USD").put("formattedPrice", price);
        if ("inapp".equals(p.type)) return details.put("oneTimePurchaseOfferDetails", phase).toString();
        phase.put("billingPeriod", "P1M").put("recurrenceMode", 1).put("billingCycleCount", 0);
        JSONArray offers = new JSONArray().put(offerJson(p, null, phase));
        for (String offer : p.offers) offers.put(offerJson(p, offer, phase));
        return details.put("subscriptionOfferDetails", offers).toString();
    }

    private static JSONObject offerJson(Product p, String offerId, JSONObject phase) throws JSONException {
        JSONObject offer = new JSONObject().put("basePlanId", "monthly").put("offerIdToken", "offer-token:" + p.id + ":" + (offerId == null ? "" : offerId))
                .put("offerTags", new JSONArray()).put("pricingPhases", new JSONArray().put(phase));
        return offerId == null ? offer : offer.put("offerId", offerId);
    }

    /** The offer an offer token of [p] names (null: its base plan). */
    private static String offerOf(Product p, String token) {
        String prefix = "offer-token:" + p.id + ":";
        if (!token.startsWith(prefix)) throw new IllegalArgumentException("offer token " + token + " is not of " + p.id);
        String offer = token.substring(prefix.length());
        return offer.isEmpty() ? null : offer;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
    }

    private static boolean writeBundle(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
        return true;
    }
}
