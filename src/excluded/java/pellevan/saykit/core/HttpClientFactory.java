/*
 * Builds OkHttp clients with a 40-second timeout, no automatic retry on connection failure, and
 * certificate pins for two hosts. A client can also send its calls through a Cronet engine with
 * QUIC enabled. That engine is created lazily from the public cronetProvider field on the first
 * createHttpClient(false) call. Kotlin's Lazy keeps its first result, so a null provider or a
 * failed build at that moment leaves every later client without Cronet. The three dependency
 * getters forward to the wrapped delegate.
 */
package pellevan.saykit.core;

import com.google.net.cronet.okhttptransport.CronetInterceptor;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;

import pellevan.shared.ok_http.CronetProviders;
import pellevan.shared.util.OkHttpClientBuilderKt;

public final class HttpClientFactory implements HttpClientProvider, CoreDependencies {

    public final Lazy cronetEngineLazy;
    public final CoreDependencies delegate;
    public CronetProvider cronetProvider;

    public HttpClientFactory(CoreDependenciesImpl delegate) {
        this.delegate = delegate;
        // The lambda captures this, so cronetProvider is read at the first getValue call, not at
        // construction.
        this.cronetEngineLazy = LazyKt.lazy(() -> buildCronetEngine(this));
    }

    public static final CronetEngine buildCronetEngine(HttpClientFactory httpClientFactory) {
        CronetProvider provider = httpClientFactory.cronetProvider;
        // With no provider no engine is built, and the lazy holder keeps this null.
        if (provider == null) {
            return null;
        }

        Object newEngine;
        try {
            Result.Companion companion = Result.Companion;

            CronetEngine.Builder builder = provider.createBuilder();
            builder = builder.addQuicHint("app.studio.example", 443, 443);
            builder = builder.addQuicHint("live.studio.example", 443, 443);
            builder = builder.addQuicHint("track.studio.example", 443, 443);
            // Cache mode 0 is Cronet's HTTP_CACHE_DISABLED, so the engine keeps no HTTP cache.
            builder.enableHttpCache(0, 0L);
            builder.enableQuic(true);

            String[] pinSha256 = CertificatePins.SHA256_PINS;
            // Pins stay valid for one year from now
            Date expirationDate = new Date(System.currentTimeMillis() + (long) 31536000000L);
            List<String> pinnedDomains = CollectionsKt.listOf(new String[]{
                    "track.studio.example",
                    "live.studio.example"
            });
            // Only the two listed hosts get public-key pins in Cronet; the same pair is pinned
            // again for OkHttp in createHttpClient.
            builder = CertificatePins.addPublicKeyPins(builder, pinnedDomains, pinSha256, expirationDate);

            newEngine = builder.build();
            // Any Throwable from building is wrapped as a failure Result. The return below maps
            // that failure to null, so engine errors never reach the caller.
            newEngine = Result.constructor_impl(newEngine);
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            newEngine = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return (CronetEngine) (Result.isFailure_impl(newEngine) ? null : newEngine);
    }

    public final OkHttpClient createHttpClient(boolean onlyBuild) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Duration.Companion companion = Duration.Companion;
        builder = OkHttpClientBuilderKt.timeouts_HG0u8IE(builder, DurationKt.toDuration(40, DurationUnit.SECONDS));
        builder.retryOnConnectionFailure(false);

        CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
        String[] pinSha256 = CertificatePins.SHA256_PINS;
        // OkHttp's own pinner gets the same two hosts, each with the first six entries of
        // SHA256_PINS.
        certificatePinnerBuilder.add("track.studio.example", Arrays.copyOf(pinSha256, 6));
        certificatePinnerBuilder.add("live.studio.example", Arrays.copyOf(pinSha256, 6));
        builder.certificatePinner(certificatePinnerBuilder.build());

        // When onlyBuild is true, the client uses the delegate's DnsResolver and skips Cronet
        // entirely. When it is false, a CronetInterceptor is added only if the lazy engine exists;
        // otherwise the client stays plain OkHttp.
        if (onlyBuild) {
            builder.dns(getStorage());
        } else {
            CronetEngine cronetEngine = (CronetEngine) cronetEngineLazy.getValue();
            if (cronetEngine != null) {
                builder.addInterceptor(CronetInterceptor.newBuilder(cronetEngine).build());
            }
        }
        return builder.build();
    }

    @Override
    public final DispatcherProvider getNetworkClient() {
        return delegate.getNetworkClient();
    }

    @Override
    public final DnsResolver getStorage() {
        return delegate.getStorage();
    }

    @Override
    public final CronetProviders getCronetProviders() {
        return delegate.getCronetProviders();
    }
}
