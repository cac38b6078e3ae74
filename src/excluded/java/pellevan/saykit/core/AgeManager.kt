/*
 * Works out the user's age state from age signals and shows a blocking dialog. updateStatus
 * fetches the access status, may keep prompting until verification is done, and requests the
 * signals only when access is Shared, storing the outcome in ageState. runInContext and
 * initBeforeConfig both run it on the logic dispatcher and differ only in whether prompting is
 * allowed. observeStatus feeds a derived status flow into showAgeBlock, which reads ageState for
 * analytics before showing the dialog.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import pellevan.saykit.R

/**
 * Services such as configStore, settings, scope, analytics and logger come from delegating
 * AppServices to dependencies.
 */
internal class AgeManager(
    dependencies: AppServicesImpl
) : AgeDependencies, AppServices by dependencies {
    /**
     * Null until updateStatus assigns it; showAgeBlock reads it for reporting.
     */
    var ageState: AgeState? = null

    suspend fun runInContext() {
        withContext(configStore.getLogicDispatcher()) {
            updateStatus(allowPrompt = true)
        }
    }

    fun observeStatus() {
        AgeStatusFlow(
            adsStatusFlow = settings.statusFlow,
            ageManager = this,
        ).let { ageStatusFlow ->
            ThrottledStatusFlow(ageStatusFlow).take(1).onEach {
                showAgeBlock()
            }.launchIn(scope)
        }
    }

    /**
     * With prompting off, a pending verification only marks ageState as verificationRequired
     * instead of waiting on the user.
     */
    suspend fun initBeforeConfig() {
        withContext(configStore.getLogicDispatcher()) {
            updateStatus(allowPrompt = false)
        }
    }

    suspend fun showAgeBlock() {
        // The local copy lets the null-checked fields smart cast, since the property is mutable.
        val ageState = this.ageState
        runCatching {
            analytics.track(
                "sk_age_popup_shown",
                value = if (ageState?.minor == true && ageState.installId == null) 1L else 0L,
            )
            // The exception is never thrown; it only carries a stack trace and the same condition
            // into logAndRecord.
            IllegalAccessException("sk_age_popup_shown").also { exception ->
                val message = if (ageState?.minor == true && ageState.installId == null) {
                    "installId is null"
                } else {
                    "installId is not null"
                }
                activityProvider.logAndRecord(message, exception)
            }
        }.exceptionOrNull()?.also { ex ->
            if (ex is CancellationException) throw ex
        }
        dialogPresenter.showBlock(
            R.string.sk_age_block_title,
            R.string.sk_age_block_message,
        )
    }

    suspend fun updateStatus(allowPrompt: Boolean) {
        val method = "updateStatus"
        var ageSignals = signalsRepository.fetchSignals()

        if (ageSignals.payload == ConsentStatus.VerificationRequired) {
            if (allowPrompt.not()) {
                Logger2.logError(
                    logger = logger,
                    tag = "AgeManager",
                    method = method,
                    message = "Age verification is not completed",
                )
                ageState = AgeState(verificationRequired = true)
                return
            }
            // Keep prompting until the user has completed the age verification
            while (ageSignals.payload == ConsentStatus.VerificationRequired) {
                // Each round waits for an activity, shows the verify dialog, then fetches again;
                // the loop has no round limit and ends only when the status changes or a call
                // throws.
                val activity = ageSignalsClient.awaitActivity()
                dialogPresenter.showVerifyDialog(
                    activity = activity,
                    messageRes = R.string.sk_age_verify_title,
                    descriptionRes = R.string.sk_age_verify_message,
                    positiveRes = R.string.sk_age_verify_done,
                )
                ageSignals = signalsRepository.fetchSignals()
            }
        }

        when (val payload = ageSignals.payload) {
            is ErrorCode -> {
                Logger2.logError(
                    logger = logger,
                    tag = "AgeManager",
                    method = method,
                    message = "Age signals access request failed: $payload",
                    exception = payload.cause,
                )
                analytics.track(
                    "sk_age_signal_error",
                    value = if (payload.retryable) 1L else 0L,
                    label = payload.code,
                )
                ageState = AgeState()
            }

            else -> {
                // Any other non-error status gives an empty state and skips requestSignals.
                if (payload != ConsentStatus.Shared) {
                    ageState = AgeState()
                    Logger2.log(
                        logger = logger,
                        tag = "AgeManager",
                        method = method,
                        message = "No access to age signals: $payload",
                    )
                    return
                }

                val signalsResponse = signalsRepository.requestSignals()
                when (val result = signalsResponse.payload) {
                    is AgeSignalsResponse? -> {
                        Logger2.log(
                            logger = logger,
                            tag = "AgeManager",
                            method = method,
                            message = "Age signals request succeeded: $result",
                        )
                        ageState = AgeState(
                            installId = result?.installId,
                            minor = result?.age?.let { age -> age < 18 },
                        )
                    }
                    is ErrorCode -> {
                        Logger2.logError(
                            logger = logger,
                            tag = "AgeManager",
                            method = method,
                            message = "Age signals request failed: $result",
                            exception = result.cause,
                        )
                        ageState = AgeState()
                        analytics.track(
                            "sk_age_signal_error",
                            value = if (result.retryable) 1L else 0L,
                            label = result.code,
                        )
                    }
                }
            }
        }
    }
}
