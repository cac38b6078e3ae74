package pellevan.saykit.core

class RewardedLoaded(val ad: AdInfo)
