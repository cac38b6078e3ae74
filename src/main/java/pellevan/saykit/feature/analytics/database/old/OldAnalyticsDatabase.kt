/*
 * Declares the version 1 Room schema, which holds OldEventEntity rows and reaches them only
 * through eventsDao.
 */
package pellevan.saykit.feature.analytics.database.old

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [OldEventEntity::class], version = 1)
@TypeConverters()
internal abstract class OldAnalyticsDatabase : RoomDatabase() {

    abstract fun eventsDao(): OldEventsDao

    companion object
}
