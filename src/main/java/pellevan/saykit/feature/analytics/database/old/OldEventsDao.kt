package pellevan.saykit.feature.analytics.database.old

interface OldEventsDao
