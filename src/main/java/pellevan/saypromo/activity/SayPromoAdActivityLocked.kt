/*
 * Empty subclass of the shared AdActivity; behaviour is entirely inherited.
 */
package pellevan.saypromo.activity

import pellevan.saypromo.screen.AdActivity as SayPromoAdActivityBase

class SayPromoAdActivityLocked : SayPromoAdActivityBase()
