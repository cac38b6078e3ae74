/*
 * Declares getters for a DataStore, dispatchers, Gson, a logger, network info and the two SayPay
 * DAOs for purchases and rewards.
 */
package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

import com.google.gson.Gson;

import pellevan.saykit.feature.purchase.data.db.dao.SayPayPurchaseDao;
import pellevan.saykit.feature.purchase.data.db.dao.SayPayRewardDao;

public interface SayPayComponent {
    DataStore getDataStore();

    DispatcherProvider getConfig();

    Gson getGson();

    Logger getLogger();

    NetworkInfo getNetworkInfo();

    SayPayPurchaseDao getPurchaseDao();

    SayPayRewardDao getRewardDao();
}
