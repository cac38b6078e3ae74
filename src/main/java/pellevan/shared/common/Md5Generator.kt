package pellevan.shared.common

import pellevan.shared.core.Md5StringGenerator

interface Md5Generator {
    fun generate(value: String): String
}

fun Md5Generator(): Md5Generator = Md5StringGenerator()
