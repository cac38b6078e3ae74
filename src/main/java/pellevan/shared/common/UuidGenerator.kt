package pellevan.shared.common

interface UuidGenerator {
    interface Dependencies

    fun generate(): String
}

fun UuidGenerator(dependencies: UuidGenerator.Dependencies): UuidGenerator = UuidGeneratorImpl(dependencies)
