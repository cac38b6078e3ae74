package pellevan.shared.util

val Any.asString: String get() = toString()
