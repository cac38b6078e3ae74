package pellevan.saykit.core

class AdsSettings2
