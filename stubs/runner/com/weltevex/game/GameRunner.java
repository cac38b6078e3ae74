// Stand-in for the game itself (Unity's C# side, the host, not rebuilt here): starts the launcher
// activity as Android does and plays the game's part through SayKit's public members only. It also plays
// the part of what is not reached here: the game's config on the config server stand-in, MAX reporting its
// start, Google Play's billing service (PlayBilling, with the game's catalogue), Firebase Messaging handing over a
// push token, the WebView engine loading the catalogue page, and Android delivering a link opened outside the game (the web shop's way back, after a purchase on the web shop page).
package com.weltevex.game;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.weltevex.game.play.PlayBilling;
import com.weltevex.game.server.BillingRoutes;
import com.weltevex.game.server.ConfigRoutes;
import com.weltevex.game.server.EventsRoutes;
import com.weltevex.game.server.SayKitServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import pellevan.saykit.SayKit;
import pellevan.saykit.SayKitConfig;
import pellevan.saykit.SayKitInitState;
import pellevan.saykit.core.AdManagerImpl;
import pellevan.saykit.core.MaxCalls;
import pellevan.saykit.core.ServiceLocator;
import pellevan.saykit.feature.push.MessagingService;
import pellevan.shared.activity.PelleVanCatalogueActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameRunner {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        try (SayKitServers servers = SayKitServers.start()) {
            Application app = RuntimeEnvironment.getApplication();
            installProviders(app);
            // Google Play's billing service on the device, with the game's catalogue in Play Console
            PlayBilling play = PlayBilling.install(app, servers.routes(BillingRoutes.class)::sign);
            play.product("vip", "subs", 4_990_000, "intro");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> game = Robolectric.buildActivity(cls, launch).setup();
            System.out.println("started " + game.get().getClass().getName());
            // the game's config on SayKit's config server: its MAX ad units and its texts
            ConfigRoutes config = servers.routes(ConfigRoutes.class);
            config.part("weltevex_game", "ads_settings",
                    "{\"interstitialBaseLoaders\":[\"inter-unit\"],\"rewardedBaseLoaders\":[\"rewarded-unit\"],\"bannerLoaders\":[\"banner-unit\"]}");
            config.part("weltevex_game", "localizations", "[{\"hash\":\"1\",\"language\":\"en\",\"strings\":{\"play\":\"Play\"}}]");
            playGame(servers);
            followLink(app, game, servers);
        }
    }

    /** The game's part: SayKit's start with a config, then one call of each job group, printing what each answers. */
    private static void playGame(SayKitServers servers) throws Exception {
        SayKit.Callbacks.setInitStateChangedCallback(state -> System.out.println("init state: " + state));
        SayKit.initIfNeeded(new SayKitConfig(), null, null);
        for (int i = 0; i < 200 && SayKit.getInitState() != SayKitInitState.Done; i++) {
            idle();
            Thread.sleep(25);
        }
        System.out.println("initState = " + SayKit.getInitState());
        // MAX's part (its servers are not reached here): it reports its start to the listener SayKit handed it
        ((AdManagerImpl) ServiceLocator.adManager.getValue()).onSdkInitialized(MaxCalls.INSTANCE.config());

        SayKit.trackEvent("runner_started", 1, 0, 0, "runner", null, null);
        System.out.println("trackEvent(runner_started) sent; session " + SayKit.getSessionId());
        SayKit.logFirebaseEvent("runner_started", 1f, null);
        SayKit.logFacebookEvent("runner_started", 1f, null);
        System.out.println("logFirebaseEvent / logFacebookEvent(runner_started): Firebase app "
                + FirebaseApp.getInstance().getOptions().getApplicationId() + ", Facebook app " + FacebookSdk.getApplicationId()
                + " (isFacebookSdkInitialized = " + SayKit.isFacebookSdkInitialized() + ")");

        SayKit.trackLevelStarted(1, 0, 0, null, null, null);
        SayKit.trackLevelCompleted(1, 120, 0, null, null, null);
        System.out.println("level 1 started and completed; playing time " + SayKit.getPlayingTime() + " s");

        boolean available = SayKit.isInterstitialAvailable("level_end");
        boolean shown = SayKit.showInterstitial("level_end", () -> System.out.println("interstitial closed"));
        System.out.println("isInterstitialAvailable(level_end) = " + available + ", showInterstitial = " + shown);

        launch((scope, cont) -> SayKit.showBanner(cont));
        System.out.println("showBanner: banner height " + SayKit.getBackgroundBannerSize());

        launch((scope, cont) -> SayKit.enablePremium(cont));
        System.out.println("enablePremium: isAdsDisabled = " + SayKit.isAdsDisabled());

        LinkedBlockingQueue<String> products = new LinkedBlockingQueue<>();
        SayKit.Purchases.fetchProducts("[{\"id\":\"vip\",\"type\":\"subscription\"}]", answer -> {
            products.add(answer);
            return Unit.INSTANCE;
        });
        String fetched = null;
        for (int i = 0; i < 200 && fetched == null; i++) {
            idle();
            fetched = products.poll(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("fetchProducts = " + fetched);

        System.out.println("getLocalization(play) = " + SayKit.getLocalization("play", null, null, null, null, null)
                + " (language " + SayKit.getCurrentLanguage() + ")");

        SayKit.INSTANCE.setSupportPageOpenedCallback(json -> System.out.println("support page: " + json));
        System.out.println("openSupportPage = " + SayKit.openSupportPage(null));
        idle();

        SayKit.NonPublic.SayCatalogue.show("main_menu", "{}", placement -> System.out.println("SayCatalogue shown: " + placement));
        openCatalogue();

        SayKit.Notifications.scheduleNotification(
                "{\"id\":\"daily\",\"title\":\"Come back\",\"message\":\"Gems wait\",\"trigger_type\":\"interval\",\"trigger\":{\"seconds\":60}}");
        android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
        for (int i = 0; i < 100 && shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) Thread.sleep(50);
        System.out.println("scheduleNotification(daily): alarms " + shadowOf(alarms).getScheduledAlarms().size());
        SayKit.Callbacks.setNotificationTokenReceivedCallback(token -> System.out.println("notification token received: " + token));
        // Firebase Messaging's part: it hands the app's new push token to the app's messaging service
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("runner-push-token");
        System.out.println("getNotificationToken = " + SayKit.getNotificationToken());

        // the fullscreen loads SayKit asked of MAX once it started, as its events server got them
        System.out.println("sent: " + sent(servers, "interstitial_fetch") + " " + sent(servers, "rewarded_fetch"));
    }

    /** Android's part: it starts the catalogue screen SayKit asked for, whose WebView engine loads the preloaded page. */
    private static void openCatalogue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 100 && (intent == null || !intent.getComponent().getClassName().equals(PelleVanCatalogueActivity.class.getName())); i++) {
            idle();
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(PelleVanCatalogueActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(pellevan.shared.R.id.sg_web_view_container)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        System.out.println("SayCatalogue page " + url + ": " + connection.getResponseCode() + " " + connection.getContentType());
        connection.disconnect();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idle();
    }

    /**
     * The web shop: the game opens it for its player, who buys there (on the web shop page, in the browser); Android's
     * part: the shop's weltevex:// link back goes to the activity it resolves to, here the running game.
     */
    private static void followLink(Application app, ActivityController<? extends Activity> game, SayKitServers servers) throws Exception {
        SayKit.Callbacks.setDeepLinkReceivedCallback(link -> System.out.println("deep link received: " + link));
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        SayKit.Purchases.setOnNonConfirmedPurchasesReceived((kind, json) -> {
            received.add(kind + " " + json);
            return Unit.INSTANCE;
        });
        SayKit.Purchases.setWebShopParams("player-7", null);
        SayKit.Purchases.showWebShop(null, null, false);
        String order = servers.routes(BillingRoutes.class).webShopPurchase("player-7", "gems_pack", 1, "Gems pack", 499);
        System.out.println("web shop: player-7 bought gems_pack, transaction " + order);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("weltevex://saypay?order=" + order)).addCategory(Intent.CATEGORY_BROWSABLE);
        System.out.println(link.getDataString() + " opens " + app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        game.newIntent(link);
        String purchase = null;
        for (int i = 0; i < 100 && purchase == null; i++) {
            idle();
            purchase = received.poll(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("non-confirmed purchases received: " + purchase);
    }

    /** The first event named [name] that SayKit sent its events server (waiting 5 s at most). */
    private static String sent(SayKitServers servers, String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (JsonArray batch : servers.routes(EventsRoutes.class).batches) {
                for (JsonElement event : batch) {
                    if (name.equals(event.getAsJsonObject().get("event").getAsString())) return event.toString();
                }
            }
            idle();
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs one of SayKit's suspend calls as the game's bridge does: started, then the main thread left to run. */
    private static void launch(Function2<CoroutineScope, Continuation<? super Unit>, Object> call) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT, call);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the content providers the manifest declares, as Android does when it starts the app's process. */
    public static void installProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers == null) return;
        for (ProviderInfo info : providers) {
            // Android attaches each provider of the app's own package to its Application
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(app, info);
        }
    }
}
