package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/** The support page's state: its URL once the support server gave the request a token (null while it fails). */
class SupportStateProducer(private val viewModel: SupportViewModel, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) :
    Function2<FlowCollector<String?>, Continuation<Unit>, Any?> {

    private val block: suspend FlowCollector<String?>.() -> Unit = { emit(url()) }

    private fun url(): String? {
        val token = try {
            viewModel.repository.fetchToken(viewModel.requestId)
        } catch (e: Throwable) {
            viewModel.errorTracker.track("[SupportViewModel][token]", e)
            return null
        }
        return viewModel.router.buildSupportUrl(token)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(collector: FlowCollector<String?>, continuation: Continuation<Unit>): Any? =
        (block as Function2<FlowCollector<String?>, Continuation<Unit>, Any?>).invoke(collector, continuation)
}
