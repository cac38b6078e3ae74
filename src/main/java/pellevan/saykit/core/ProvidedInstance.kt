package pellevan.saykit.core

interface ProvidedInstance
