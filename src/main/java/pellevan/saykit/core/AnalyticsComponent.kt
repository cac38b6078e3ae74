package pellevan.saykit.core

import androidx.room.RoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import pellevan.saykit.feature.analytics.database.AnalyticsDatabase
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

/** The events queue's collaborators: its database, the events server and the graph's foundation services. */
internal class AnalyticsComponent(private val app: AppComponent2, eventsUrl: () -> String) : AppContext, AnalyticsContext, TimeDiffer.Dependencies {
    override val database: RoomDatabase by lazy { AnalyticsDatabase.create(app.context) }
    override val logger: Logger get() = app.logger
    override val scheduler = AnalyticsScheduler()
    override val dispatchers: DispatcherProvider get() = app.dispatchers
    override val serializer = EventSerializer()
    override val currentDuration: CurrentDuration = CurrentDuration()
    override val platform: CrashReporter get() = app.crashReporter
    override val crashReporter: CrashReporter get() = app.crashReporter
    override val analytics: Analytics get() = ServiceLocator.analytics.value
    override val handlerScope: CoroutineScope get() = app.coroutineScopeLogic
    override val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + app.dispatchers.logicDispatcher) }
    override val storage: AnalyticsStorage by lazy { AnalyticsStorage(this) }
    override val configuration = AnalyticsConfiguration()
    override val timeDiffer: TimeDiffer = TimeDiffer(this)
    override val batchSender: BatchSender = EventsBatchSender(app.httpClient, eventsUrl, app.dispatchers)
    override val connectionMonitor: ConnectionMonitor = AndroidConnectionMonitor(app.context)
}
