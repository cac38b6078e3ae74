package pellevan.saykit.feature.purchase.data.db.dao

interface SayPayPurchaseDao
