package pellevan.saykit.core

interface LiteLoader
