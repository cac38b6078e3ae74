package pellevan.saypromo.activity

import pellevan.saypromo.base.SayPromoAdActivityBase

class SayPromoAdActivityPortrait : SayPromoAdActivityBase()
