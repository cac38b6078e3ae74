/*
 * Turns profile changes and session events into flat parameter maps and passes each one to
 * sendParams, which forwards it to the sink bound in the base class. The base class's foreground
 * and background callbacks drive subscription through the four overrides, which attach or detach
 * one listener instance per store. Every map starts from createParams, so it carries At and the
 * current profile or session ID. It then adds only the event fields that are non-null, and
 * collections only when they are non-empty.
 */
package io.bidmachine.analytics.internal.mip

import io.bidmachine.analytics.internal.filter.AnalyticsComponent
import io.bidmachine.analytics.internal.lifecycle.AbstractTracker
import io.bidmachine.analytics.internal.store.Profile
import io.bidmachine.analytics.internal.store.Session

internal class MipTracker(component: AnalyticsComponent) : AbstractTracker(component) {

    /**
     * Created once and reused, so removeObserver receives the same instance that addObserver
     * registered.
     */
    private val profileListener = ProfileListener()

    private val sessionListener = SessionListener()

    override val sdkName: String = "mip"

    override fun subscribeSession() {
        session.addObserver(sessionListener)
    }

    override fun subscribeProfile() {
        profile.addObserver(profileListener)
    }

    override fun unsubscribeSession() {
        session.removeObserver(sessionListener)
    }

    override fun unsubscribeProfile() {
        profile.removeObserver(profileListener)
    }

    private inner class ProfileListener : Profile.ProfileObserver {

        override fun onProfileChanged(data: Profile.ProfileData) {
            // At comes from quaternaryKey, which yields "ch", and ID is the tracker's profileId.
            // The data's own id goes under "id", so data with id "p1" and only a name gives
            // {At=ch, ID=profile id, id=p1, name=...}.
            createParams(quaternaryKey, profileId)
                .apply {
                    data.id()?.let { put(idKey, it) }
                    data.name()?.let { put(nameKey, it) }
                    data.value()?.let { put(valueKey, it) }
                    data.source()?.let { put(sourceKey, it) }
                    data.channel()?.let { put(channelKey, it) }
                    data.status()?.let { put(statusKey, it) }
                    // An empty extras map leaves the key out entirely.
                    data.extras()
                        .takeIf { it.isNotEmpty() }
                        ?.let { put(extrasKey, it) }
                }
                .also { params -> sendParams(params) }
        }
    }

    private inner class SessionListener : Session.SessionObserver {

        override fun onSessionEvent(event: Session.SessionEvent) {
            // At comes from tertiaryKey, which yields "cat". An event that is neither
            // SessionStarted nor SessionEnded is still sent, but with only At and ID.
            createParams(tertiaryKey, sessionId)
                .apply {
                    if (event is Session.SessionEvent.SessionStarted) {
                        // Key "sc" gets "Time" here and "Profile" for an ended session, which
                        // marks the subtype in the payload.
                        put(countKey, timeKey)
                        event.name()?.let { put(nameKey, it) }
                        event.label()?.let { put(labelKey, it) }
                        event.message()?.let { put(messageKey, it) }
                        // Started values are converted to Double, while ended values and totals
                        // are converted to Long, so the value key's numeric type differs by
                        // subtype.
                        event.value()?.let { put(valueKey, it.toDouble()) }
                        event.source()?.let { put(sourceKey, it) }
                        event.category()?.let { put(categoryKey, it) }
                        event.duration()?.let { put(durationKey, it) }
                        event.type()?.let { put(typeKey, it) }
                        // isNullOrEmpty omits both a null and an empty params or filter
                        // collection.
                        event.params().takeIf { !it.isNullOrEmpty() }?.let { params -> put(paramsKey, params) }
                        event.filter().takeIf { !it.isNullOrEmpty() }?.let { filterData -> put(filterKey, filterData) }
                    } else if (event is Session.SessionEvent.SessionEnded) {
                        put(countKey, groupKey)
                        event.name()?.let { put(nameKey, it) }
                        event.label()?.let { put(labelKey, it) }
                        event.value()?.let { put(valueKey, it.toLong()) }
                        event.source()?.let { put(sourceKey, it) }
                        event.category()?.let { put(categoryKey, it) }
                        event.status()?.let { put(statusKey, it) }
                        // The total is added only for ended sessions.
                        event.total()?.let { put(totalKey, it.toLong()) }
                        event.params().takeIf { !it.isNullOrEmpty() }?.let { params -> put(paramsKey, params) }
                        event.filter().takeIf { !it.isNullOrEmpty() }?.let { filterData -> put(filterKey, filterData) }
                    }
                }
                .also { params -> sendParams(params) }
        }
    }

    /**
     * Field names for these payloads. Each lazy holds a constant string, so every getter returns
     * the same value on each call; "sc" and "cs" are the keys used for count and label.
     */
    companion object {
        val typeKey: String
            get() = typeKeyLazy.value

        val paramsKey: String
            get() = paramsKeyLazy.value

        val sourceKey: String
            get() = sourceKeyLazy.value

        val durationKey: String
            get() = durationKeyLazy.value

        val messageKey: String
            get() = messageKeyLazy.value

        val extrasKey: String
            get() = extrasKeyLazy.value

        val categoryKey: String
            get() = categoryKeyLazy.value

        val filterKey: String
            get() = filterKeyLazy.value

        val valueKey: String
            get() = valueKeyLazy.value

        val nameKey: String
            get() = nameKeyLazy.value

        val channelKey: String
            get() = channelKeyLazy.value

        val countKey: String
            get() = countKeyLazy.value

        val totalKey: String
            get() = totalKeyLazy.value

        val labelKey: String
            get() = labelKeyLazy.value

        val idKey: String
            get() = idKeyLazy.value

        val statusKey: String
            get() = statusKeyLazy.value

        val groupKey: String
            get() = groupKeyLazy.value

        val timeKey: String
            get() = timeKeyLazy.value

        private val typeKeyLazy = lazy { "type" }

        private val paramsKeyLazy = lazy { "params" }

        private val sourceKeyLazy = lazy { "source" }

        private val durationKeyLazy = lazy { "duration" }

        private val messageKeyLazy = lazy { "message" }

        private val extrasKeyLazy = lazy { "extras" }

        private val categoryKeyLazy = lazy { "category" }

        private val filterKeyLazy = lazy { "filter" }

        private val valueKeyLazy = lazy { "value" }

        private val nameKeyLazy = lazy { "name" }

        private val channelKeyLazy = lazy { "channel" }

        private val countKeyLazy = lazy { "sc" }

        private val totalKeyLazy = lazy { "total" }

        private val labelKeyLazy = lazy { "cs" }

        private val idKeyLazy = lazy { "id" }

        private val statusKeyLazy = lazy { "status" }

        /**
         * Stored under "sc" for ended sessions, together with timeKey's "Time" for started ones.
         */
        private val groupKeyLazy = lazy { "Profile" }

        private val timeKeyLazy = lazy { "Time" }
    }
}
