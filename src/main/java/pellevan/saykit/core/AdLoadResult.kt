package pellevan.saykit.core

interface AdLoadResult
