package pellevan.saykit.core

interface LoaderSettings
