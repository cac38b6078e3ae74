/*
 * Dependency set for purchase handling: DAOs for product info, pending purchases, analytics,
 * requests and validation, plus Gson, a logger, dispatchers, a purchase service and a settings
 * DataStore. No member has a default here, so implementations supply them all.
 */
package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

import com.google.gson.Gson;

import pellevan.saykit.feature.purchase.data.db.dao.BillingProductInfoDao;
import pellevan.saykit.feature.purchase.data.db.dao.PendingPurchaseDao;
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseAnalyticsDao;
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseRequestDao;
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseValidationDao;

public interface PurchaseDatabase {
   BillingProductInfoDao getBillingProductInfoDao();

   Gson getGson();

   Logger getLogger();

   DispatcherProvider getDispatchers();

   PendingPurchaseDao getPendingPurchaseDao();

   PurchaseAnalyticsDao getPurchaseAnalyticsDao();

   PurchaseRequestDao getPurchaseRequestDao();

   PurchaseValidationDao getPurchaseValidationDao();

   PurchaseService getPurchaseService();

   DataStore getSettingsStore();
}
