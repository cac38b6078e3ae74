package com.amazon.aps.ads.common

import com.amazon.aps.ads.ApsAdUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents External User ID information
 */
class ApsExternalUserId private constructor(builder: Builder) {
    /**
     * builder() returns this type, so chained calls must set the source before any other step or
     * build().
     */
    interface SourceStep {
        /*
         * Sets the source that provided the External User ID
         * @param source String representing the source that provided the External User ID
         */
        fun addSource(source: String): Builder
    }

    class Builder : SourceStep {
        internal var source: String? = null
        internal var inserter: String? = null
        internal var matcher: String? = null
        internal var mm: Int? = null
        internal val uids: MutableList<UniqueId> = mutableListOf()

        /*
         * Sets the source that provided the External User ID
         * @param source String representing the source that provided the External User ID
         */
        override fun addSource(source: String): Builder {
            // The value is stored whatever the check reports.
            ApsAdUtils.checkNullAndLogInvalidArg(source)
            this.source = source
            return this
        }

        /*
         * Sets the inserter for the External User ID
         * @param inserter String representing the inserter of the External User ID
         */
        fun addInserter(inserter: String): Builder {
            ApsAdUtils.checkNullAndLogInvalidArg(inserter)
            this.inserter = inserter
            return this
        }

        /*
         * Sets the matcher for the External User ID
         * @param matcher String representing the matcher of the External User ID
         */
        fun addMatcher(matcher: String): Builder {
            ApsAdUtils.checkNullAndLogInvalidArg(matcher)
            this.matcher = matcher
            return this
        }

        /*
         * Sets the mm for the External User ID
         * @param mm Int representing the mm of the External User ID
         */
        fun addMm(mm: Int): Builder {
            this.mm = mm
            return this
        }

        /*
         * Adds a Unique ID for the External User ID
         * @param id String representing the id of unique identifier
         * @param atype Int representing the atype of unique identifier
         * @param ext Map<String, String?>? representing the ext of unique identifier
         */
        @JvmOverloads
        fun addUniqueId(id: String, atype: Int? = null, ext: Map<String, String?>? = null): Builder {
            ApsAdUtils.checkNullAndLogInvalidArg(id)
            // Insertion order is kept and duplicates are not merged. Each call adds one "uids"
            // entry.
            uids.add(UniqueId(id, atype, ext))
            return this
        }

        fun build(): ApsExternalUserId = ApsExternalUserId(this)
    }

    val inserter: String?
    val matcher: String?
    val mm: Int?
    private val uids: List<UniqueId>
    val source: String

    init {
        // Builder is public and can be created directly, so build() without addSource reaches this
        // and throws IllegalArgumentException.
        source = requireNotNull(builder.source) { "Source must not be null" }
        inserter = builder.inserter
        matcher = builder.matcher
        mm = builder.mm
        // A copy, so later addUniqueId calls on the same builder don't change an already built
        // object.
        uids = builder.uids.toList()
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("source", source)
        // JSONObject.put with a null value removes the key, so unset inserter, matcher and mm are
        // left out of the JSON.
        put("inserter", inserter)
        put("matcher", matcher)
        put("mm", mm)

        // "uids" is omitted entirely rather than written as an empty array.
        if (uids.isNotEmpty()) {
            val uidsArray = JSONArray()
            uids.forEach { uid -> uidsArray.put(uid.toJson()) }
            put("uids", uidsArray)
        }
    }

    /**
     * Nested class for Unique ID
     */
    class UniqueId(val id: String, val atype: Int?, val ext: Map<String, String?>?) {

        fun toJson(): JSONObject = JSONObject().apply {
            put("id", id)

            // "atype" is written only when set. An id with neither atype nor ext serialises as
            // {"id": ...}.
            atype?.let { put("atype", it) }

            ext?.let { put("ext", JSONObject(it)) }
        }
    }

    companion object {
        /**
         * Builder to create ApsExternalUserId
         */
        @JvmStatic
        fun builder(): SourceStep = Builder()
    }
}
