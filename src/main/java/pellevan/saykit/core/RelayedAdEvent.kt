package pellevan.saykit.core

interface RelayedAdEvent
