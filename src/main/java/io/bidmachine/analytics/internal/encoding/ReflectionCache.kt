/*
 * Caches reflective lookups of classes, fields, methods and type hierarchies in concurrent maps,
 * keyed by owner class, name and signature. A failed lookup is stored as MissingSentinel, so
 * repeated misses skip the search, and the "as?" cast turns that sentinel into null for callers.
 * invokeStatic and invokeInstance go through invokeCommon, then getMethod, then findMethod, and
 * then call the method. Lookup and invocation errors are swallowed and come back as null or an
 * empty collection, never as exceptions.
 */
package io.bidmachine.analytics.internal.encoding

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

internal class ReflectionCache {
    private val classCache = ConcurrentHashMap<String, Any>()
    private val methodCache = ConcurrentHashMap<MethodKey, Any>()
    private val declaredFieldsCache = ConcurrentHashMap<Class<*>, Array<Field>>()
    private val fieldCache = ConcurrentHashMap<FieldKey, Any>()
    private val allTypesCache = ConcurrentHashMap<Class<*>, Set<Class<*>>>()

    /**
     * Parameter types are held as a List rather than an array, so two keys with the same types
     * compare equal and hit the same cache entry.
     */
    private data class MethodKey(val owner: Class<*>, val name: String, val parameterTypes: List<Class<*>>)
    private data class FieldKey(val owner: Class<*>, val name: String, val isStatic: Boolean)

    // Cached in place of failed lookups, since the maps cannot hold null.
    private object MissingSentinel

    /**
     * A class that cannot be loaded is cached as the sentinel, so later calls return null without
     * calling Class.forName again.
     */
    fun forName(name: String): Class<*>? =
        classCache.getOrPut(name) { runCatching { Class.forName(name) }.getOrNull() ?: MissingSentinel } as? Class<*>

    fun getFieldValue(cls: Class<*>, target: Any?, fieldName: String, isStatic: Boolean): Any? =
        when {
            // An instance field with no target returns null at once, without looking the field up
            // or caching it.
            !isStatic && target == null -> null
            else -> getField(cls, fieldName, isStatic)?.let { field ->
                runCatching { if (isStatic) field.get(null) else field.get(target) }
                    .getOrNull()
            }
        }

    fun invokeStatic(cls: Class<*>, methodName: String, typedArgs: List<Pair<Class<*>, Any?>> = emptyList()): Any? =
        invokeCommon(cls, methodName, typedArgs) { method, args -> method.invoke(null, *args) }

    fun invokeInstance(target: Any, methodName: String, typedArgs: List<Pair<Class<*>, Any?>> = emptyList()): Any? =
        invokeCommon(target.javaClass, methodName, typedArgs) { method, args -> method.invoke(target, *args) }

    fun getField(cls: Class<*>, fieldName: String, isStatic: Boolean): Field? =
        fieldCache.getOrPut(FieldKey(cls, fieldName, isStatic)) {
            findField(cls, fieldName, isStatic) ?: MissingSentinel
        } as? Field

    fun getMethod(cls: Class<*>, methodName: String, paramTypes: List<Class<*>>): Method? =
        methodCache.getOrPut(MethodKey(cls, methodName, paramTypes)) {
            findMethod(cls, methodName, paramTypes) ?: MissingSentinel
        } as? Method

    /**
     * Collects instance fields from the class and each superclass below Object, subclass fields
     * first, including private ones; synthetic and static fields are dropped. Each field is made
     * accessible where allowed. If any step throws, an empty array is cached for that class.
     */
    fun getDeclaredFields(cls: Class<*>): Array<Field> =
        declaredFieldsCache.getOrPut(cls) {
            runCatching {
                generateSequence(cls) { it.superclass }.takeWhile { it != Any::class.java }
                    .flatMap { c -> c.declaredFields.asSequence() }
                    .filter { field -> !field.isSynthetic }
                    .filter { f -> !Modifier.isStatic(f.modifiers) }
                    .onEach { f -> runCatching { f.isAccessible = true } }
                    .toList()
                    .toTypedArray()
            }.getOrElse { emptyArray() }
        }

    /**
     * Returns the class, each superclass below Object and every interface reached from them, with
     * duplicates removed by the set. For an interface, superclass is null, so the walk covers only
     * that interface and its super-interfaces. An error caches an empty set.
     */
    fun getAllTypes(cls: Class<*>): Set<Class<*>> =
        allTypesCache.getOrPut(cls) {
            runCatching {
                generateSequence(cls) { it.superclass }
                    .takeWhile { it != Any::class.java }
                    .flatMap { clazz -> sequenceOf(clazz) + clazz.hierarchy() }
                    .toSet()
            }.getOrDefault(emptySet())
        }

    /**
     * Recurses through super-interfaces depth first and can yield the same interface more than
     * once.
     */
    private fun Class<*>.hierarchy(): Sequence<Class<*>> =
        interfaces.asSequence().flatMap { sequenceOf(it) + it.hierarchy() }

    private inline fun invokeCommon(
        cls: Class<*>,
        methodName: String,
        typedArgs: List<Pair<Class<*>, Any?>>,
        invocation: (Method, Array<Any?>) -> Any?
    ): Any? {
        // Each pair gives a declared parameter type and its argument; for example
        // (String::class.java to "a") selects the overload taking one String and passes "a".
        val paramTypes = typedArgs.map { it.first }
        val args = typedArgs.map { it.second }.toTypedArray()
        val method = getMethod(cls, methodName, paramTypes) ?: return null
        // Any exception from the call, including one thrown by the target method, becomes null, so
        // a failed call cannot be told apart from a method that returns null.
        return runCatching {
            invocation(method, args)
        }.getOrNull()
    }

    private fun findField(cls: Class<*>?, fieldName: String, isStatic: Boolean): Field? {
        var clazz = cls
        while (clazz != null && clazz != Any::class.java) {
            val field = runCatching { clazz?.getDeclaredField(fieldName) }.getOrNull()
            if (field != null) {
                // A same-named field of the wrong static kind is skipped, and the search continues
                // in the superclass.
                if (Modifier.isStatic(field.modifiers) != isStatic) {
                    clazz = clazz!!.superclass
                    continue
                }
                runCatching { field.isAccessible = true }
                return field
            }
            clazz = clazz?.superclass
        }
        return null
    }

    private fun findMethod(cls: Class<*>, methodName: String, paramTypes: List<Class<*>>): Method? {
        val types = paramTypes.toTypedArray()
        // Public methods are tried first, including inherited and interface methods; declared
        // methods of any visibility are then searched up to, but not including, Object.
        runCatching { cls.getMethod(methodName, *types) }.getOrNull()?.let { return it }
        var clazz: Class<*>? = cls
        while (clazz != null && clazz != Any::class.java) {
            val method = runCatching { clazz?.getDeclaredMethod(methodName, *types) }.getOrNull()
            if (method != null) {
                runCatching { method.isAccessible = true }
                return method
            }
            clazz = clazz?.superclass
        }
        return null
    }
}
