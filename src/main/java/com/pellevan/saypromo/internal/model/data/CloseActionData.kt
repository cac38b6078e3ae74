/*
 * Chooses a close behaviour: None, or a Counter or Timer, each carrying a Duration.
 */
package com.pellevan.saypromo.internal.model.data

import kotlin.time.Duration

internal sealed class CloseActionData {

    class None : CloseActionData()

    class Counter(
        val duration: Duration,
    ) : CloseActionData()

    class Timer(
        val duration: Duration,
    ) : CloseActionData()
}
