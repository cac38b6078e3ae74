/*
 * Turns raw ad-event maps into revenue events and ad types, and attaches a monitor callback to
 * whichever of two reflectively located targets can be found. initialize builds an
 * ImplementationHolder through holderFactory. The holder picks the first Lifecycle whose target
 * class and callback interface both resolve by name. onStart and onStop then call that target's
 * static start or stop method, passing a dynamic proxy. Calls on the proxy go to ProxyHandler,
 * which reads a JSONObject from each report object, decodes it and forwards the result to the
 * monitor, so initialize must run before onStart or onStop can do anything.
 */
package io.bidmachine.analytics.internal.reflect

import android.content.Context
import io.bidmachine.analytics.internal.encoding.Codec
import io.bidmachine.analytics.internal.encoding.FloatCodec
import io.bidmachine.analytics.internal.filter.EventFilter
import io.bidmachine.analytics.internal.model.AdType
import io.bidmachine.analytics.internal.model.Accuracy
import io.bidmachine.analytics.internal.model.MonitorReport
import io.bidmachine.analytics.internal.monitor.Monitor
import io.bidmachine.analytics.internal.settings.Settings
import io.bidmachine.analytics.internal.adapter.AnalyticsAdapter
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Locale

/**
 * holderFactory can be replaced to inject a holder; the default passes this adapter itself as the
 * monitor. timeSource supplies the clock that timestamps parsed events.
 */
internal class ReflectiveAnalyticsAdapter(
    private val timeSource: EventFilter,
    private val holderFactory: (ReflectiveAnalyticsAdapter) -> ImplementationHolder = { adapter ->
        ImplementationHolder(adapter)
    }
) : AnalyticsAdapter(timeSource) {

    // Returned by getName and repeated as the literal source tag in the monitor reports below.
    private val name = "isimp"
    // Stays null until initialize runs, so onStart and onStop do nothing before then.
    private var holder: ImplementationHolder? = null

    override fun getName(): String = name

    // The holder is rebuilt on every call, so repeated initialization replaces the earlier one.
    // ImplementationHolder throws IllegalArgumentException when no target resolves, and that
    // exception escapes from here.
    override fun initialize(config: Settings.Config?) {
        super.initialize(config)
        holder = holderFactory(this)
    }

    // The unchecked cast means a non-null value that is not a Settings.Config throws
    // ClassCastException, while null passes through as a null config.
    override fun accept(value: Any?) {
        initialize(value as Settings.Config?)
    }

    // Returns null, dropping the event, when the value is missing or FloatCodec cannot parse it,
    // or when the id is missing. Accuracy never causes a drop, because parseAccuracy falls back to
    // ESTIMATED.
    override fun parseEvent(data: Map<*, *>): AnalyticsAdapter.Event? {
        val cpm = FloatCodec.parse(data[VALUE_KEY]) ?: return null
        val id = data[ID_KEY]?.toString() ?: return null
        return AnalyticsAdapter.Event(
            revenue = cpm,
            adAccuracy = parseAccuracy(data),
            adId = id,
            occurredAt = timeSource.clock().currentTimeMillis()
        )
    }

    override fun parseAdType(data: Map<*, *>): AdType? {
        val rawType = data[TYPE_KEY]?.toString() ?: return null
        // Locale.US keeps case conversion independent of the device locale, so the type always
        // compares against the same constants; any unmatched type yields null.
        return when (rawType.uppercase(Locale.US)) {
            TYPE_BANNER -> AdType.BANNER
            TYPE_INTERSTITIAL -> AdType.INTERSTITIAL
            TYPE_REWARDED -> AdType.REWARDED
            TYPE_NATIVE -> AdType.NATIVE
            else -> null
        }
    }

    override fun onInit(context: Context) {}

    // The safe call makes stop a no-op when initialize has not created a holder.
    override fun onStop(context: Context) {
        holder?.stop()
    }

    override fun onStart(context: Context) {
        super.onStart(context)
        holder?.start()
    }

    // Two different spellings both map to PRECISE, and a missing or unrecognized value counts as
    // ESTIMATED.
    private fun parseAccuracy(data: Map<*, *>): Accuracy =
        when (data[ACCURACY_KEY]?.toString()?.uppercase(Locale.US)) {
            ACCURACY_ESTIMATED -> Accuracy.ESTIMATED
            ACCURACY_PRECISE, ACCURACY_PRECISE_ALT -> Accuracy.PRECISE
            else -> Accuracy.ESTIMATED
        }

    // Answers Object methods on the proxy itself and turns monitor callbacks into reports.
    class ProxyHandler(private val monitor: Monitor) : InvocationHandler {

        /**
         * Caches the getter found on the first report object's class and reuses it for later
         * objects without looking it up again.
         */
        private var jsonMethod: Method? = null

        /**
         * Returns null for the callback method and for any unlisted method, which suits void
         * callbacks.
         */
        override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
            return when {
                // Proxy equality is identity with the first argument; a call without arguments
                // compares against null.
                method.name == EQUALS_NAME -> proxy === args?.getOrNull(0)
                method.name == HASH_CODE_NAME -> System.identityHashCode(proxy)
                method.name == TO_STRING_NAME -> TO_STRING_RESULT
                method.name == MONITOR_METHOD_NAME -> {
                    // runCatching keeps any failure in reading or reporting from reaching the
                    // caller of the callback. A null first argument produces no report at all.
                    args?.getOrNull(0)?.also { reportObject ->
                        runCatching {
                            val payload = invokeJsonGetter(reportObject)
                            // A failed getter lookup or call also arrives here as null, so it is
                            // reported as no content rather than bad content.
                            if (payload == null || payload.length() <= 0) {
                                monitor.report(emptyReport())
                            } else {
                                report(payload)
                            }
                        }
                    }
                    null
                }

                else -> null
            }
        }

        private fun invokeJsonGetter(target: Any?): JSONObject? {
            return try {
                // Resolves a public no-argument method by name; any reflection error or a
                // non-JSONObject result makes this return null.
                val resolvedMethod = jsonMethod ?: target?.javaClass?.getMethod(JSON_GETTER_NAME)?.also {
                    jsonMethod = it
                }
                resolvedMethod?.invoke(target) as? JSONObject
            } catch (_: Throwable) {
                null
            }
        }

        /**
         * If decoding or the first report throws, the exception is described and sent as a
         * bad-content report. A failure of that second report is captured in the returned Result
         * and ignored.
         */
        private fun report(payload: JSONObject) = runCatching {
            monitor.report(Codec.decode(payload))
        }.recoverCatching {
            monitor.report(
                MonitorReport("isimp", MonitorReport.ReportType.MONITOR_BAD_CONTENT, Codec.describe(it))
            )
        }

        private fun emptyReport() =
            MonitorReport("isimp", MonitorReport.ReportType.MONITOR_NO_CONTENT)
    }

    interface Lifecycle {
        fun start()
        fun stop()

        companion object {

            // Resolves the target class and callback interface by name; null when either is missing.
            fun create(
                monitor: Monitor,
                className: String,
                interfaceName: String,
                startMethodName: String,
                stopMethodName: String,
                creator: (Any, Method, Method) -> Lifecycle
            ): Lifecycle? {
                // Either name failing to load makes create return null, which lets
                // ImplementationHolder move on to the next factory.
                val clazz = runCatching { Class.forName(className) }.getOrNull() ?: return null
                val callbackInterface = createCallbackInterface(interfaceName) ?: return null
                // The proxy implements only the callback interface and is defined with that
                // interface's class loader.
                val proxy = Proxy.newProxyInstance(
                    /* loader = */
                    callbackInterface.classLoader,
                    /* interfaces = */
                    arrayOf(callbackInterface),
                    /* h = */
                    ProxyHandler(monitor)
                )
                // Both methods must be public and take exactly one parameter of the callback
                // interface type.
                val startMethod = clazz.getMethod(startMethodName, callbackInterface)
                val stopMethod = clazz.getMethod(stopMethodName, callbackInterface)
                return creator(proxy, startMethod, stopMethod)
            }

            private fun createCallbackInterface(interfaceName: String): Class<*>? {
                return try {
                    Class.forName(interfaceName)
                } catch (_: Throwable) {
                    null
                }
            }
        }
    }

    class PrimaryLifecycle(
        private val callback: Any,
        private val startMethod: Method,
        private val stopMethod: Method
    ) : Lifecycle {

        override fun start() {
            // A null receiver means startMethod is called as a static method, with the proxy as
            // its only argument.
            startMethod.invoke(null, callback)
        }

        override fun stop() {
            stopMethod.invoke(null, callback)
        }

        companion object {
            /**
             * The constructor reference has the (Any, Method, Method) shape that Lifecycle.create
             * expects as creator.
             */
            fun create(monitor: Monitor): Lifecycle? = Lifecycle.create(
                /* monitor = */
                monitor,
                /* className = */
                PRIMARY_TARGET_CLASS,
                /* interfaceName = */
                PRIMARY_INTERFACE,
                /* startMethodName = */
                PRIMARY_START_METHOD,
                /* stopMethodName = */
                PRIMARY_STOP_METHOD,
                /* creator = */
                ::PrimaryLifecycle
            )
        }
    }

    class SecondaryLifecycle(
        private val callback: Any,
        private val startMethod: Method,
        private val stopMethod: Method
    ) : Lifecycle {

        override fun start() {
            startMethod.invoke(null, callback)
        }

        override fun stop() {
            stopMethod.invoke(null, callback)
        }

        companion object {
            fun create(monitor: Monitor): Lifecycle? =
                Lifecycle.create(
                    /* monitor = */
                    monitor,
                    /* className = */
                    SECONDARY_TARGET_CLASS,
                    /* interfaceName = */
                    SECONDARY_INTERFACE,
                    /* startMethodName = */
                    SECONDARY_START_METHOD,
                    /* stopMethodName = */
                    SECONDARY_STOP_METHOD,
                    /* creator = */
                    ::SecondaryLifecycle
                )
        }
    }

    // Factories run in list order, and once one returns non-null the later ones are never called.
    // For example, if Primary yields null and Secondary yields X, the holder uses X. If both yield
    // null, construction throws.
    class ImplementationHolder(
        private val monitor: Monitor,
        factories: List<() -> Lifecycle?> = listOf(
            { PrimaryLifecycle.create(monitor) },
            { SecondaryLifecycle.create(monitor) }
        )
    ) {
        // The first factory that yields an implementation wins.
        private val implementation: Lifecycle = factories.fold<() -> Lifecycle?, Lifecycle?>(null) { acc, factory ->
            acc ?: factory()
        } ?: throw IllegalArgumentException("No implementation found for isimp")

        fun stop() {
            implementation.stop()
        }

        fun start() {
            implementation.start()
        }
    }

    // Each constant is decoded by stringOf on first read and then cached by lazy, so unused names
    // are never computed.
    companion object {
        val TYPE_BANNER: String by lazy { stringOf("qunb") }
        val TYPE_INTERSTITIAL: String by lazy { stringOf("yzhij") }
        val TYPE_NATIVE: String by lazy { stringOf("pdtio") }
        val TYPE_REWARDED: String by lazy { stringOf("ifstq") }
        val SECONDARY_TARGET_CLASS: String by lazy { stringOf("hjqv") }
        val SECONDARY_INTERFACE: String by lazy { stringOf("jsjv") }
        val PRIMARY_TARGET_CLASS: String by lazy { stringOf("czwideh") }
        val PRIMARY_INTERFACE: String by lazy { stringOf("ifejxuhubidm") }
        val TYPE_KEY: String by lazy { stringOf("ithvw") }
        val ID_KEY: String by lazy { stringOf("ylz") }
        val ACCURACY_KEY: String by lazy { stringOf("hciudcwz") }
        val VALUE_KEY: String by lazy { stringOf("mcjvw") }
        val EQUALS_NAME: String by lazy { stringOf("klhxcr") }
        val JSON_GETTER_NAME: String by lazy { stringOf("wf8ip1") }
        val HASH_CODE_NAME: String by lazy { stringOf("kvplv") }
        val SECONDARY_START_METHOD: String by lazy { stringOf("v8Um7") }
        val SECONDARY_STOP_METHOD: String by lazy { stringOf("r9O5c") }
        val PRIMARY_START_METHOD: String by lazy { stringOf("E1Zf7") }
        val PRIMARY_STOP_METHOD: String by lazy { stringOf("yqq8f") }
        val MONITOR_METHOD_NAME: String by lazy { stringOf("yhpgc") }
        val TO_STRING_NAME: String by lazy { stringOf("rwhqj") }
        val TO_STRING_RESULT: String by lazy { stringOf("ufePl") }
        val ACCURACY_PRECISE: String by lazy { stringOf("tpecpi") }
        val ACCURACY_ESTIMATED: String by lazy { stringOf("ywdycbg") }
        val ACCURACY_PRECISE_ALT: String by lazy { stringOf("cwgdd") }
    }
}
