package pellevan.saykit.feature.analytics.database.old

/** A row of the old events database's `requests` table, as OldEventsDaoImpl reads it. */
class OldEventEntity(val ordering: Int?, val body: ByteArray?)
