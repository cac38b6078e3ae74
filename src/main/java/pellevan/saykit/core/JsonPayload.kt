package pellevan.saykit.core

class JsonPayload
