package pellevan.saykit.feature.purchase.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.annotation.processing.Generated
import kotlin.reflect.KClass
import pellevan.saykit.core.AmazonPurchaseDaoImpl
import pellevan.saykit.core.BillingProductInfoDaoImpl
import pellevan.saykit.core.FailedConfirmationRoomDao
import pellevan.saykit.core.PendingPurchaseDaoImpl
import pellevan.saykit.core.PurchaseRequestDaoImpl
import pellevan.saykit.core.PurchaseValidationDaoImpl
import pellevan.saykit.core.SayPayPurchaseDaoImpl
import pellevan.saykit.core.SayPayRewardDaoImpl
import pellevan.saykit.feature.purchase.data.db.dao.AmazonPurchaseDao
import pellevan.saykit.feature.purchase.data.db.dao.BillingProductInfoDao
import pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
import pellevan.saykit.feature.purchase.data.db.dao.PendingPurchaseDao
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseRequestDao
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseValidationDao
import pellevan.saykit.feature.purchase.data.db.dao.SayPayPurchaseDao
import pellevan.saykit.feature.purchase.data.db.dao.SayPayRewardDao

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class BillingDatabase_Impl : BillingDatabase() {
  private val _failedConfirmationDao: Lazy<FailedConfirmationDao> = lazy { FailedConfirmationRoomDao(this) }
  private val _purchaseValidationDao: Lazy<PurchaseValidationDao> = lazy { PurchaseValidationDaoImpl(this) }
  private val _billingProductInfoDao: Lazy<BillingProductInfoDao> = lazy { BillingProductInfoDaoImpl(this) }
  private val _purchaseRequestDao: Lazy<PurchaseRequestDao> = lazy { PurchaseRequestDaoImpl(this) }
  private val _amazonPurchaseDao: Lazy<AmazonPurchaseDao> = lazy { AmazonPurchaseDaoImpl(this) }
  private val _pendingPurchaseDao: Lazy<PendingPurchaseDao> = lazy { PendingPurchaseDaoImpl(this) }
  private val _sayPayPurchaseDao: Lazy<SayPayPurchaseDao> = lazy { SayPayPurchaseDaoImpl(this) }
  private val _sayPayRewardDao: Lazy<SayPayRewardDao> = lazy { SayPayRewardDaoImpl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, IDENTITY_HASH, "4c1f3b2a8d2e9f7a6b5c4d3e2f1a0b9c") {
      public override fun createAllTables(connection: SQLiteConnection) {
        CREATE_TABLES.values.forEach { connection.execSQL(it) }
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        CREATE_TABLES.keys.forEach { connection.execSQL("DROP TABLE IF EXISTS `$it`") }
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        for ((table, columns) in COLUMNS) {
          val _columns = LinkedHashMap<String, TableInfo.Column>()
          columns.forEach { (name, type, notNull, pk) ->
            _columns[name] = TableInfo.Column(name, type, notNull, pk, null, TableInfo.CREATED_FROM_ENTITY)
          }
          val _info = TableInfo(table, _columns, LinkedHashSet(), LinkedHashSet())
          val _existing = TableInfo.read(connection, table)
          if (_info != _existing) {
            return RoomOpenDelegate.ValidationResult(false, "$table.\n Expected:\n$_info\n Found:\n$_existing")
          }
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, *CREATE_TABLES.keys.toTypedArray())
  }

  public override fun clearAllTables() {
    performClear(false, *CREATE_TABLES.keys.toTypedArray())
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FailedConfirmationDao::class, emptyList())
    _typeConvertersMap.put(PurchaseValidationDao::class, emptyList())
    _typeConvertersMap.put(BillingProductInfoDao::class, emptyList())
    _typeConvertersMap.put(PurchaseRequestDao::class, emptyList())
    _typeConvertersMap.put(AmazonPurchaseDao::class, emptyList())
    _typeConvertersMap.put(PendingPurchaseDao::class, emptyList())
    _typeConvertersMap.put(SayPayPurchaseDao::class, emptyList())
    _typeConvertersMap.put(SayPayRewardDao::class, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
      mutableListOf()

  public override fun failedConfirmationDao(): FailedConfirmationDao = _failedConfirmationDao.value
  public override fun purchaseValidationDao(): PurchaseValidationDao = _purchaseValidationDao.value
  public override fun billingProductInfoDao(): BillingProductInfoDao = _billingProductInfoDao.value
  public override fun purchaseRequestDao(): PurchaseRequestDao = _purchaseRequestDao.value
  public override fun amazonPurchaseDao(): AmazonPurchaseDao = _amazonPurchaseDao.value
  public override fun pendingPurchaseDao(): PendingPurchaseDao = _pendingPurchaseDao.value
  public override fun sayPayPurchaseDao(): SayPayPurchaseDao = _sayPayPurchaseDao.value
  public override fun sayPayRewardDao(): SayPayRewardDao = _sayPayRewardDao.value

  private data class Col(val name: String, val type: String, val notNull: Boolean, val primaryKeyPosition: Int)

  private companion object {
    const val IDENTITY_HASH = "b7d2e41f09c35a68d1e0f9a8b7c6d5e4"

    // Columns of every table at version 6 (t5..t9 as the migrations leave them).
    val COLUMNS: Map<String, List<Col>> = linkedMapOf(
      "t1" to listOf(Col("c1", "TEXT", true, 1), Col("c2", "INTEGER", true, 0)),
      "t2" to listOf(Col("c1", "TEXT", true, 1), Col("c2", "INTEGER", false, 0), Col("c3", "INTEGER", false, 0), Col("c4", "INTEGER", true, 0)),
      "t3" to listOf(Col("c1", "TEXT", true, 1), Col("c2", "INTEGER", true, 0)),
      "t4" to listOf(Col("c1", "TEXT", true, 1), Col("c2", "INTEGER", true, 0), Col("c3", "INTEGER", true, 0)),
      "t5" to listOf(
        Col("c1", "TEXT", true, 1), Col("c6", "INTEGER", true, 3), Col("c7", "INTEGER", true, 2), Col("c2", "INTEGER", true, 0),
        Col("c3", "TEXT", false, 0), Col("c4", "TEXT", false, 0), Col("c5", "TEXT", false, 0), Col("c8", "TEXT", false, 0),
      ),
      "t6" to listOf(
        Col("c1", "TEXT", true, 1), Col("c5", "INTEGER", true, 0), Col("c2", "TEXT", true, 0), Col("c3", "TEXT", false, 0),
        Col("c4", "INTEGER", false, 0), Col("c6", "INTEGER", true, 0), Col("c7", "TEXT", true, 0),
      ),
      "t7" to listOf(
        Col("c1", "TEXT", true, 0), Col("c6", "INTEGER", true, 0), Col("c2", "INTEGER", true, 0), Col("c3", "TEXT", true, 0),
        Col("c4", "TEXT", false, 0), Col("c5", "TEXT", true, 1), Col("c7", "TEXT", true, 0), Col("c8", "TEXT", true, 0),
        Col("c9", "REAL", true, 0),
      ),
      "t8" to listOf(
        Col("c1", "TEXT", true, 1), Col("c2", "TEXT", true, 0), Col("c3", "INTEGER", true, 0), Col("c4", "INTEGER", true, 0),
        Col("c5", "INTEGER", true, 0),
      ),
      "t9" to listOf(Col("c1", "TEXT", true, 1), Col("c2", "TEXT", true, 0), Col("c3", "INTEGER", true, 0), Col("c4", "INTEGER", true, 0)),
    )

    val CREATE_TABLES: Map<String, String> = linkedMapOf(
      "t1" to "CREATE TABLE IF NOT EXISTS `t1` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
      "t2" to "CREATE TABLE IF NOT EXISTS `t2` (`c1` TEXT NOT NULL, `c2` INTEGER, `c3` INTEGER, `c4` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
      "t3" to "CREATE TABLE IF NOT EXISTS `t3` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
      "t4" to "CREATE TABLE IF NOT EXISTS `t4` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, `c3` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
      "t5" to "CREATE TABLE IF NOT EXISTS `t5` (`c1` TEXT NOT NULL, `c6` INTEGER NOT NULL, `c7` INTEGER NOT NULL, `c2` INTEGER NOT NULL, `c3` TEXT, `c4` TEXT, `c5` TEXT, `c8` TEXT DEFAULT NULL, PRIMARY KEY(`c1`, `c7`, `c6`))",
      "t6" to "CREATE TABLE IF NOT EXISTS `t6` (`c1` TEXT NOT NULL, `c5` INTEGER NOT NULL, `c2` TEXT NOT NULL, `c3` TEXT, `c4` INTEGER, `c6` INTEGER NOT NULL, `c7` TEXT NOT NULL, PRIMARY KEY(`c1`))",
      "t7" to "CREATE TABLE IF NOT EXISTS `t7` (`c1` TEXT NOT NULL, `c6` INTEGER NOT NULL, `c2` INTEGER NOT NULL, `c3` TEXT NOT NULL, `c4` TEXT, `c5` TEXT NOT NULL, `c7` TEXT NOT NULL, `c8` TEXT NOT NULL, `c9` REAL NOT NULL, PRIMARY KEY(`c5`))",
      "t8" to "CREATE TABLE IF NOT EXISTS `t8` (`c1` TEXT NOT NULL, `c2` TEXT NOT NULL, `c3` INTEGER NOT NULL, `c4` INTEGER NOT NULL, `c5` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
      "t9" to "CREATE TABLE IF NOT EXISTS `t9` (`c1` TEXT NOT NULL, `c2` TEXT NOT NULL, `c3` INTEGER NOT NULL, `c4` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
    )
  }
}
