/*
 * Turns lifecycle callbacks into observer subscriptions on a lazily fetched profile and session,
 * and forwards the resulting maps to the sink bound in bindSource. Subclasses supply the four
 * subscribe and unsubscribe methods, and each is called only when its enabled check passes. Until
 * bindSource runs, the filter and sink are null: every id passes the filter, and all events and
 * params are dropped.
 */
package io.bidmachine.analytics.internal.lifecycle

import android.content.Context
import io.bidmachine.analytics.internal.event.Event
import io.bidmachine.analytics.internal.filter.AnalyticsComponent
import io.bidmachine.analytics.internal.sink.EventSink
import io.bidmachine.analytics.internal.store.Profile
import io.bidmachine.analytics.internal.store.Session
import io.bidmachine.analytics.internal.tracking.Filter
import io.bidmachine.analytics.internal.tracking.TrackerBase

internal abstract class AbstractTracker(
    private val component: AnalyticsComponent
) : TrackerBase(), EventSink {

    val profile: Profile
        get() = profileLazy.value

    val session: Session
        get() = sessionLazy.value

    /**
     * Falls back to the session's default id while it has no current id; profileId works the same
     * way.
     */
    val sessionId: String
        get() = session.currentId()?.toString() ?: session.defaultId()

    val profileId: String
        get() = profile.currentId()?.toString() ?: profile.defaultId()

    /**
     * Both stores are fetched from the component's storage on first access, not at construction,
     * and are then reused.
     */
    private val profileLazy = lazy { component.storage().profile() }

    private val sessionLazy = lazy { component.storage().session() }

    /**
     * Set only by bindSource; null means every id is accepted.
     */
    private var filter: Filter? = null

    private var eventSink: EventSink? = null

    val isSessionEnabled: Boolean
        get() {
            // The mutable property is copied to a local so it can be smart-cast after the null
            // check.
            val filter = filter
            return session.isTrackingEnabled() && (filter == null || filter.acceptsSession(session.currentId()))
        }

    val isProfileEnabled: Boolean
        get() {
            val filter = filter
            return profile.isTrackingEnabled() && (filter == null || filter.acceptsProfile(profile.currentId()))
        }

    abstract fun subscribeSession()

    abstract fun subscribeProfile()

    abstract fun unsubscribeSession()

    abstract fun unsubscribeProfile()

    /**
     * Every payload starts from this map; for example, createParams("ch", "abc") gives {At=ch,
     * ID=abc}, and with a null id only At is present.
     */
    fun createParams(type: String, id: String?): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>()
            .apply {
                put(primaryKey, type)
                if (id != null) {
                    put(secondaryKey, id)
                }
            }
    }

    override fun dispatchEvent(event: Event) {
        eventSink?.dispatchEvent(event)
    }

    override fun onCreate(context: Context) {
    }

    override fun onForeground(context: Context) {
        // The checks are evaluated again in onBackground rather than remembered from here.
        if (isProfileEnabled) {
            subscribeProfile()
        }
        if (isSessionEnabled) {
            subscribeSession()
        }
    }

    override fun onBackground(context: Context) {
        // Timestamps and the tracker name are read here without being reported.
        System.nanoTime()
        if (isProfileEnabled) {
            unsubscribeProfile()
        }
        System.nanoTime()
        sdkName
        System.nanoTime()
        if (isSessionEnabled) {
            unsubscribeSession()
        }
        System.nanoTime()
        sdkName
    }

    override fun bindSource(params: Params) {
        val source = params.source()
        // A source that is not a Filter clears any earlier filter.
        filter = if (source is Filter) source else null
        eventSink = params.sink()
        // This reads profile, which fetches it if needed; with no filter, the config update gets
        // an empty map.
        profile.updateConfig((filter?.config() ?: emptyMap()))
    }

    override fun sendParams(params: Map<String, Any?>) {
        // The tracker name is read without being used.
        sdkName
        eventSink?.sendParams(params)
    }

    /**
     * tertiaryKey returns "cat" and quaternaryKey returns "ch", which are the values of the lazies
     * named the other way round.
     */
    companion object Keys {
        val primaryKey: String
            get() = primaryKeyLazy.value

        val secondaryKey: String
            get() = secondaryKeyLazy.value

        val tertiaryKey: String
            get() = quaternaryKeyLazy.value

        val quaternaryKey: String
            get() = tertiaryKeyLazy.value

        private val primaryKeyLazy = lazy { "At" }

        private val secondaryKeyLazy = lazy { "ID" }

        private val tertiaryKeyLazy = lazy { "ch" }

        private val quaternaryKeyLazy = lazy { "cat" }
    }
}
