package pellevan.saykit.core

interface FlowEvent
