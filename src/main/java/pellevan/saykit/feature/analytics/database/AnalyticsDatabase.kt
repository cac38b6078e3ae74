/*
 * Declares the version 2 Room database that holds EventEntity rows and exposes them through
 * eventsDao. create opens it from a file in the app's database directory, uses the bundled SQLite
 * driver and runs queries on Dispatchers.IO.
 */
package pellevan.saykit.feature.analytics.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import kotlinx.coroutines.Dispatchers

@Database(
    entities = [EventEntity::class],
    version = 2,
    autoMigrations = [],
)
@TypeConverters()
internal abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun eventsDao(): EventsDao

    companion object {
        private const val DB_NAME = "SayKitEvents.db"

        @Suppress("ktlint")
        fun create(context: Context): AnalyticsDatabase {
            // No migrations are added here, so when the stored schema version differs, the
            // destructive fallback drops every table and the queued events are lost instead of
            // being migrated.
            return Room.databaseBuilder<AnalyticsDatabase>(
                context = context,
                name = context.getDatabasePath(DB_NAME).absolutePath
            ).setDriver(BundledSQLiteDriver())
                .setQueryCoroutineContext(Dispatchers.IO)
                .fallbackToDestructiveMigration(dropAllTables = true)
                .build()
        }
    }
}
