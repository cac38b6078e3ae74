package pellevan.saykit.core

interface RequestEvent
