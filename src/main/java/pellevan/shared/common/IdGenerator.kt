package pellevan.shared.common

import kotlin.random.Random

interface IdGenerator {
    /** Random id of [size] letters and digits. */
    fun generate(size: Int): String
}

fun IdGenerator(): IdGenerator = RandomIdGenerator()

internal class RandomIdGenerator : IdGenerator {
    override fun generate(size: Int): String =
        String(CharArray(size) { ALPHABET[Random.nextInt(ALPHABET.length)] })

    private companion object {
        const val ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    }
}
