package pellevan.saykit.core

interface FilteredAdEvent
