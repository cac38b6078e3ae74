package pellevan.saykit.core

class PolicyResponse
