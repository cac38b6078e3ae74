/*
 * Starts an ad load as a lazily started coroutine and returns its Job, so nothing runs until the
 * caller starts or joins that Job. Each call builds AdParams from the current duration and an id
 * generated with size 20, logs a request-start debug event, then runs AdLoaderStepInit on the IO
 * context. Failures that reach the per-call exception handler are logged, cancellation is logged
 * in the completion hook, and any abnormal completion launches a background cleanup of the files
 * stored under that ad id.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.SayPromoAdLoadCallback
import com.pellevan.saypromo.internal.AdParams
import com.pellevan.saypromo.internal.common.AdLoader
import com.pellevan.saypromo.internal.common.AdLoaderStepInit
import com.pellevan.saypromo.internal.common.CoroutineContexts
import com.pellevan.saypromo.internal.common.CurrentDuration
import com.pellevan.saypromo.internal.common.IdGenerator
import com.pellevan.saypromo.internal.common.TimeDiffer
import com.pellevan.saypromo.internal.manager.EventsManager
import com.pellevan.saypromo.internal.manager.FilesManager
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.asString
import com.pellevan.saypromo.internal.util.getValue
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AdLoaderImpl(
    adLoaderStepInit: Provider<AdLoaderStepInit>,
    coroutineContexts: Provider<CoroutineContexts>,
    coroutineScope: Provider<CoroutineScope>,
    currentDuration: Provider<CurrentDuration>,
    eventsManager: Provider<EventsManager>,
    filesManager: Provider<FilesManager>,
    idGenerator: Provider<IdGenerator>,
    timeDiffer: Provider<TimeDiffer>,
) : AdLoader {

    /**
     * Each dependency is read through its Provider with the imported getValue delegate, not held
     * directly from construction.
     */
    private val adLoaderStepInit: AdLoaderStepInit by adLoaderStepInit
    private val coroutineContexts: CoroutineContexts by coroutineContexts
    private val coroutineScope: CoroutineScope by coroutineScope
    private val currentDuration: CurrentDuration by currentDuration
    private val eventsManager: EventsManager by eventsManager
    private val filesManager: FilesManager by filesManager
    private val idGenerator: IdGenerator by idGenerator
    private val timeDiffer: TimeDiffer by timeDiffer

    override fun load(
        appId: String,
        placeId: String,
        base64: String?,
        sayPromoAdLoadCallback: SayPromoAdLoadCallback,
    ): Job {
        // This start value is what track later hands to timeDiffer.getDiff, so every event of this
        // load reports time measured from this call.
        val duration = currentDuration.value
        val id = idGenerator.generate(20)

        val adParams = AdParams(
            duration = duration,
            adId = id,
            appId = appId,
            placeId = placeId,
            creativeId = null,
        )

        track(adParams, "ad_request_start")

        // Built per call so the handler captures this request's adParams; it logs
        // ad_request_failure with the exception text and does not rethrow.
        val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                track(adParams, "ad_request_failure", exception.asString)
            }
        }
        // The launched coroutine carries both the IO context elements and this handler.
        val coroutineContext = coroutineContexts.ioCoroutineContext + coroutineExceptionHandler

        // LAZY means the block runs only after the returned Job is started or joined; cancelling
        // the Job before then still completes it with a CancellationException, so the completion
        // hook below still runs.
        val job = coroutineScope.launch(context = coroutineContext, start = CoroutineStart.LAZY) {
            adLoaderStepInit.start(
                adParams = adParams,
                base64 = base64,
                sayPromoAdLoadCallback = sayPromoAdLoadCallback,
            )
        }
        // Runs once when the job finishes; a null cause means the load completed normally and
        // there is nothing to undo.
        job.invokeOnCompletion { exception ->
            if (exception == null) return@invokeOnCompletion

            // On the JVM, coroutine cancellation uses this same exception class, so ordinary job
            // cancellation is logged as ad_request_cancel, while other failures skip this event
            // and go straight to cleanup.
            if (exception is CancellationException) {
                track(adParams, "ad_request_cancel")
            }
            // Remove files cached for the ad that did not load
            coroutineScope.launch(context = coroutineContexts.ioCoroutineContext) {
                // Cleanup is launched separately on the IO context rather than run inline in the
                // synchronous completion handler; any error from clear is swallowed, so a failed
                // cleanup cannot surface after the load has already ended.
                try {
                    filesManager.clear(adId = id)
                } catch (exception: Throwable) {}
            }
        }
        return job
    }

    /**
     * Sends a debug event tagged with this request's ad, app and place ids; clientDuration is
     * timeDiffer's difference from the duration captured when load was called.
     */
    private fun track(
        adParams: AdParams,
        event: String,
        message: String? = null,
    ) {
        eventsManager.trackDebug(
            event = event,
            clientDuration = timeDiffer.getDiff(adParams.duration),
            adId = adParams.adId,
            appId = adParams.appId,
            message = message,
            placeId = adParams.placeId,
        )
    }
}
