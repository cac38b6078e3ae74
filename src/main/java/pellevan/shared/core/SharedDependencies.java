/*
 * Lazily builds and caches shared components around one Android Context, and serves both as the
 * external dependency bundle and as the Dependencies object those components are built with. Every
 * component sits in a Kotlin synchronized lazy, so it is created on its first getter call and the
 * same instance is returned for this container afterwards. Components that take the container pull
 * their own collaborators through its getters, so the graph is resolved on demand in whatever
 * order first calls arrive. The shared work scope runs on the IO dispatcher of a lazily created
 * DispatcherContexts.
 */
package pellevan.shared.core;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import pellevan.shared.SharedExternalDependencies;
import pellevan.shared.common.AppInfo;
import pellevan.shared.common.AppInfoKt;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.CurrentDateTimeKt;
import pellevan.shared.common.DateTimeFormatter;
import pellevan.shared.common.DateTimeFormatterKt;
import pellevan.shared.common.IdGenerator;
import pellevan.shared.common.IdGeneratorKt;
import pellevan.shared.common.ManifestParameters;
import pellevan.shared.common.ManifestParametersKt;
import pellevan.shared.common.Md5Generator;
import pellevan.shared.common.Md5GeneratorKt;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.common.TimeDifferKt;
import pellevan.shared.common.UuidGenerator;
import pellevan.shared.common.UuidGeneratorKt;
import pellevan.shared.manager.AdvertisingIdManager;
import pellevan.shared.manager.AdvertisingIdManagerKt;
import pellevan.shared.manager.Base64Manager;
import pellevan.shared.manager.Base64ManagerKt;
import pellevan.shared.manager.DeviceIdManager;
import pellevan.shared.manager.DeviceIdManagerKt;
import pellevan.shared.manager.JsonManager;
import pellevan.shared.manager.JsonManagerKt;
import pellevan.shared.manager.PermissionManager;
import pellevan.shared.manager.PermissionManagerKt;
import pellevan.shared.platform.AdvertisingClient;
import pellevan.shared.platform.AdvertisingClientKt;
import pellevan.shared.platform.AppSetIdProvider;
import pellevan.shared.platform.AppSetIdProviderKt;
import pellevan.shared.platform.CatalogueManager;
import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.CurrentDurationKt;
import pellevan.shared.platform.SettingsProperty;
import pellevan.shared.platform.SettingsPropertyKt;
import pellevan.shared.platform.info.AudioInfoProvider;
import pellevan.shared.platform.info.AudioInfoProviderKt;
import pellevan.shared.platform.info.BatteryInfoProvider;
import pellevan.shared.platform.info.BatteryInfoProviderKt;
import pellevan.shared.platform.info.ConnectionInfoProvider;
import pellevan.shared.platform.info.ConnectionInfoProviderKt;
import pellevan.shared.platform.info.DeviceInfoCollector;
import pellevan.shared.platform.info.DeviceInfoCollectorKt;
import pellevan.shared.platform.info.GpuInfoProvider;
import pellevan.shared.platform.info.GpuInfoProviderKt;
import pellevan.shared.platform.info.ProcessorInfoProvider;
import pellevan.shared.platform.info.ProcessorInfoProviderKt;
import pellevan.shared.platform.info.RamInfoProvider;
import pellevan.shared.platform.info.RamInfoProviderKt;
import pellevan.shared.platform.info.ScreenInfoProvider;
import pellevan.shared.platform.info.ScreenInfoProviderKt;
import pellevan.shared.platform.info.SensorInfoProvider;
import pellevan.shared.platform.info.SensorInfoProviderKt;
import pellevan.shared.platform.info.StorageInfoProvider;
import pellevan.shared.platform.info.StorageInfoProviderKt;
import pellevan.shared.platform.info.SystemInfoProvider;
import pellevan.shared.platform.info.SystemInfoProviderKt;
import pellevan.shared.platform.security.EmulatorDetector;
import pellevan.shared.platform.security.EmulatorDetectorKt;
import pellevan.shared.platform.security.HookDetector;
import pellevan.shared.platform.security.HookDetectorKt;
import pellevan.shared.platform.security.RootDetector;
import pellevan.shared.platform.security.RootDetectorKt;

/**
 * Implements one Dependencies interface for each component that receives the container, so a
 * single instance can be handed to all of them; the components built with no arguments have no
 * interface listed here.
 */
public final class SharedDependencies implements SharedExternalDependencies,
                                                 AdvertisingClient.Dependencies,
                                                 AdvertisingIdManager.Dependencies,
                                                 AppInfo.Dependencies,
                                                 AppSetIdProvider.Dependencies,
                                                 AudioInfoProvider.Dependencies,
                                                 BatteryInfoProvider.Dependencies,
                                                 ConnectionInfoProvider.Dependencies,
                                                 CurrentDateTime.Dependencies,
                                                 DeviceIdManager.Dependencies,
                                                 DeviceInfoCollector.Dependencies,
                                                 EmulatorDetector.Dependencies,
                                                 HookDetector.Dependencies,
                                                 ManifestParameters.Dependencies,
                                                 PermissionManager.Dependencies,
                                                 ProcessorInfoProvider.Dependencies,
                                                 RamInfoProvider.Dependencies,
                                                 RootDetector.Dependencies,
                                                 ScreenInfoProvider.Dependencies,
                                                 SensorInfoProvider.Dependencies,
                                                 SettingsProperty.Dependencies,
                                                 StorageInfoProvider.Dependencies,
                                                 SystemInfoProvider.Dependencies,
                                                 TimeDiffer.Dependencies,
                                                 UuidGenerator.Dependencies
{

    // Assigned in the constructor body, after every field initializer has run; components reach it
    // only through getContext() once their lazy resolves, so it is in place as long as no getter
    // runs during construction.
    public final Context context;

    // This lazy always creates a DispatcherContexts, which is what makes the casts back to
    // DispatcherContexts in the scope lazy below valid, even though the declared type is only the
    // marker interface.
    public final Lazy<SharedCoroutineContexts> sharedContexts = LazyKt.lazy(() -> new DispatcherContexts());

    // Resolving this first forces the contexts lazy and then its IO dispatcher lazy, so the first
    // getSharedCoroutineScopeWork() call creates all three; the resulting scope is built once and
    // shared by every caller of this container.
    public final Lazy<CoroutineScope> sharedScope = LazyKt.lazy(() -> pellevan.shared.util.CoroutineScopeKt.DefaultCoroutineScope(((DispatcherContexts) sharedContexts.getValue()).ioDispatcher.getValue()));

    {
        // Default and main scopes are declared lazily but never kept or read.
        LazyKt.lazy(() -> CoroutineScopeKt.CoroutineScope(((DispatcherContexts) sharedContexts.getValue()).defaultDispatcher.getValue()));
        LazyKt.lazy(() -> CoroutineScopeKt.CoroutineScope(((DispatcherContexts) sharedContexts.getValue()).mainDispatcher.getValue()));
    }

    // Passing SharedDependencies.this hands the component the whole container as its Dependencies.
    // A component whose constructor asks for another component, whose own constructor asks back
    // for the first, would re-enter the same synchronized lazy on the same thread (the lock is
    // reentrant) and run its initializer again recursively, so construction-time lookups must not
    // form such a cycle.
    public final Lazy<AdvertisingClient> advertisingClient = LazyKt.lazy(() -> AdvertisingClientKt.AdvertisingClient(SharedDependencies.this));
    public final Lazy<AdvertisingIdManager> advertisingIdManager = LazyKt.lazy(() -> AdvertisingIdManagerKt.AdvertisingIdManager(SharedDependencies.this));
    public final Lazy<AppInfo> appInfo = LazyKt.lazy(() -> AppInfoKt.AppInfo(SharedDependencies.this));
    public final Lazy<AppSetIdProvider> appSetIdProvider = LazyKt.lazy(() -> AppSetIdProviderKt.AppSetIdProvider(SharedDependencies.this));
    public final Lazy<AudioInfoProvider> audioInfoProvider = LazyKt.lazy(() -> AudioInfoProviderKt.AudioInfoProvider(SharedDependencies.this));
    // Built with no arguments, so it gets nothing from this container; the same holds for the
    // duration, formatter, GPU, id, JSON and MD5 factories below.
    public final Lazy<Base64Manager> base64Manager = LazyKt.lazy(() -> Base64ManagerKt.Base64Manager());
    public final Lazy<BatteryInfoProvider> batteryInfoProvider = LazyKt.lazy(() -> BatteryInfoProviderKt.BatteryInfoProvider(SharedDependencies.this));
    // Read from the static INSTANCE field rather than constructed, so it is shared by every
    // container instead of being created per container; the lazy only defers the first access.
    public final Lazy<CatalogueManager> catalogueManager = LazyKt.lazy(() -> CatalogueManager.INSTANCE);
    public final Lazy<ConnectionInfoProvider> connectionInfoProvider = LazyKt.lazy(() -> ConnectionInfoProviderKt.ConnectionInfoProvider(SharedDependencies.this));
    public final Lazy<CurrentDateTime> currentDateTime = LazyKt.lazy(() -> CurrentDateTimeKt.CurrentDateTime(SharedDependencies.this));
    public final Lazy<CurrentDuration> currentDuration = LazyKt.lazy(() -> CurrentDurationKt.CurrentDuration());
    public final Lazy<DateTimeFormatter> dateTimeFormatter = LazyKt.lazy(() -> DateTimeFormatterKt.DateTimeFormatter());
    public final Lazy<DeviceIdManager> deviceIdManager = LazyKt.lazy(() -> DeviceIdManagerKt.DeviceIdManager(SharedDependencies.this));
    public final Lazy<DeviceInfoCollector> deviceInfoCollector = LazyKt.lazy(() -> DeviceInfoCollectorKt.DeviceInfoCollector(SharedDependencies.this));
    public final Lazy<EmulatorDetector> emulatorDetector = LazyKt.lazy(() -> EmulatorDetectorKt.EmulatorDetector(SharedDependencies.this));
    public final Lazy<GpuInfoProvider> gpuInfoProvider = LazyKt.lazy(() -> GpuInfoProviderKt.GpuInfoProvider());
    public final Lazy<HookDetector> hookDetector = LazyKt.lazy(() -> HookDetectorKt.HookDetector(SharedDependencies.this));
    public final Lazy<IdGenerator> idGenerator = LazyKt.lazy(() -> IdGeneratorKt.IdGenerator());
    public final Lazy<JsonManager> sharedJsonManager = LazyKt.lazy(() -> JsonManagerKt.JsonManager());
    public final Lazy<ManifestParameters> manifestParameters = LazyKt.lazy(() -> ManifestParametersKt.ManifestParameters(SharedDependencies.this));
    public final Lazy<Md5Generator> md5Generator = LazyKt.lazy(() -> Md5GeneratorKt.Md5Generator());
    public final Lazy<PermissionManager> permissionManager = LazyKt.lazy(() -> PermissionManagerKt.PermissionManager(SharedDependencies.this));
    public final Lazy<ProcessorInfoProvider> processorInfoProvider = LazyKt.lazy(() -> ProcessorInfoProviderKt.ProcessorInfoProvider(SharedDependencies.this));
    public final Lazy<RamInfoProvider> ramInfoProvider = LazyKt.lazy(() -> RamInfoProviderKt.RamInfoProvider(SharedDependencies.this));
    public final Lazy<RootDetector> rootDetector = LazyKt.lazy(() -> RootDetectorKt.RootDetector(SharedDependencies.this));
    public final Lazy<ScreenInfoProvider> screenInfoProvider = LazyKt.lazy(() -> ScreenInfoProviderKt.ScreenInfoProvider(SharedDependencies.this));
    public final Lazy<SensorInfoProvider> sensorInfoProvider = LazyKt.lazy(() -> SensorInfoProviderKt.SensorInfoProvider(SharedDependencies.this));
    public final Lazy<SettingsProperty> settingsProperty = LazyKt.lazy(() -> SettingsPropertyKt.SettingsProperty(SharedDependencies.this));
    public final Lazy<StorageInfoProvider> storageInfoProvider = LazyKt.lazy(() -> StorageInfoProviderKt.StorageInfoProvider(SharedDependencies.this));
    public final Lazy<SystemInfoProvider> systemInfoProvider = LazyKt.lazy(() -> SystemInfoProviderKt.SystemInfoProvider(SharedDependencies.this));
    public final Lazy<TimeDiffer> timeDiffer = LazyKt.lazy(() -> TimeDifferKt.TimeDiffer(SharedDependencies.this));
    public final Lazy<UuidGenerator> uuidGenerator = LazyKt.lazy(() -> UuidGeneratorKt.UuidGenerator(SharedDependencies.this));

    // Only stores the Context; no component is created here, as each waits for its first getter
    // call.
    public SharedDependencies(Context context) { this.context = context; }

    // Each getter below resolves its lazy, building the component on the first call and returning
    // the cached one after that; the first call may be slow, and it may come from any thread
    // because the lazy synchronizes the one-time creation.
    @NonNull
    @Override
    public AdvertisingClient getAdvertisingClient() { return advertisingClient.getValue(); }

    @NonNull
    @Override
    public AdvertisingIdManager getAdvertisingIdManager() { return advertisingIdManager.getValue(); }

    @NonNull
    @Override
    public AppInfo getAppInfo() { return appInfo.getValue(); }

    @NonNull
    @Override
    public AppSetIdProvider getAppSetIdProvider() { return appSetIdProvider.getValue(); }

    @NonNull
    @Override
    public AudioInfoProvider getAudioInfoProvider() { return audioInfoProvider.getValue(); }

    @NonNull
    @Override
    public Base64Manager getBase64Manager() { return base64Manager.getValue(); }

    @NonNull
    @Override
    public BatteryInfoProvider getBatteryInfoProvider() { return batteryInfoProvider.getValue(); }

    @NonNull
    @Override
    public CatalogueManager getCatalogueManager() { return catalogueManager.getValue(); }

    @NonNull
    @Override
    public ConnectionInfoProvider getConnectionInfoProvider() { return connectionInfoProvider.getValue(); }

    // Returns the constructor's Context unchanged; it is the only dependency not wrapped in a
    // lazy.
    @NonNull
    @Override
    public Context getContext() { return context; }

    @NonNull
    @Override
    public CurrentDateTime getCurrentDateTime() { return currentDateTime.getValue(); }

    @NonNull
    @Override
    public CurrentDuration getCurrentDuration() { return currentDuration.getValue(); }

    @NonNull
    @Override
    public DateTimeFormatter getDateTimeFormatter() { return dateTimeFormatter.getValue(); }

    @NonNull
    @Override
    public DeviceIdManager getDeviceIdManager() { return deviceIdManager.getValue(); }

    @NonNull
    @Override
    public DeviceInfoCollector getDeviceInfoCollector() { return deviceInfoCollector.getValue(); }

    @NonNull
    @Override
    public EmulatorDetector getEmulatorDetector() { return emulatorDetector.getValue(); }

    @NonNull
    @Override
    public GpuInfoProvider getGpuInfoProvider() { return gpuInfoProvider.getValue(); }

    @NonNull
    @Override
    public HookDetector getHookDetector() { return hookDetector.getValue(); }

    @NonNull
    @Override
    public IdGenerator getIdGenerator() { return idGenerator.getValue(); }

    @NonNull
    @Override
    public JsonManager getSharedJsonManager() { return sharedJsonManager.getValue(); }

    @NonNull
    @Override
    public ManifestParameters getManifestParameters() { return manifestParameters.getValue(); }

    @NonNull
    @Override
    public Md5Generator getMd5Generator() { return md5Generator.getValue(); }

    @NonNull
    @Override
    public PermissionManager getPermissionManager() { return permissionManager.getValue(); }

    @NonNull
    @Override
    public ProcessorInfoProvider getProcessorInfoProvider() { return processorInfoProvider.getValue(); }

    @NonNull
    @Override
    public RamInfoProvider getRamInfoProvider() { return ramInfoProvider.getValue(); }

    @NonNull
    @Override
    public RootDetector getRootDetector() { return rootDetector.getValue(); }

    @NonNull
    @Override
    public ScreenInfoProvider getScreenInfoProvider() { return screenInfoProvider.getValue(); }

    @NonNull
    @Override
    public SensorInfoProvider getSensorInfoProvider() { return sensorInfoProvider.getValue(); }

    @NonNull
    @Override
    public SettingsProperty getSettingsProperty() { return settingsProperty.getValue(); }

    // Returns the DispatcherContexts instance under its marker type; to reach the dispatchers, a
    // caller has to cast it back, as the scope lazy in this class does.
    @NonNull
    @Override
    public SharedCoroutineContexts getSharedCoroutineContexts() { return sharedContexts.getValue(); }

    // On first call this creates the IO-backed scope held in sharedScope, together with the
    // dispatcher contexts it depends on.
    @NonNull
    @Override
    public CoroutineScope getSharedCoroutineScopeWork() { return sharedScope.getValue(); }

    @Override
    public StorageInfoProvider getStorageInfoProvider() { return storageInfoProvider.getValue(); }

    @NonNull
    @Override
    public SystemInfoProvider getSystemInfoProvider() { return systemInfoProvider.getValue(); }

    @NonNull
    @Override
    public TimeDiffer getTimeDiffer() { return timeDiffer.getValue(); }

    @NonNull
    @Override
    public UuidGenerator getUuidGenerator() { return uuidGenerator.getValue(); }
}
