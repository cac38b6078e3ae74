/*
 * Builds compact text for collections: small ones print in full and large ones collapse to their
 * size in braces.
 */
package pellevan.saykit.core

internal object CollectionDescriber {

    fun <T> describeCollection(collection: Collection<T>): String {
        return if (collection.size <= 5) {
            collection.toString()
        } else {
            "{${collection.size}}"
        }
    }

    /**
     * A collection of 6 to 10 items prints its mapped strings joined by ", ". A collection of 11
     * or more prints only its size, so 12 items give "{12}".
     */
    fun <T> describeCollectionMapped(collection: Collection<T>, mapper: (T) -> String): String {
        return if (collection.size <= 5) {
            collection.toString()
        } else if (collection.size <= 10) {
            collection.asSequence().map(mapper).joinToString()
        } else {
            "{${collection.size}}"
        }
    }
}
