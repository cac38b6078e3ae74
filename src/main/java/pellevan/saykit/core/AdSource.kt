package pellevan.saykit.core

interface AdSource
