/*
 * Runs a ScopedTask for this object in a coroutine launched on getScope(); AppComponent3 members
 * forward to the delegate.
 */
package pellevan.saykit.core

import kotlinx.coroutines.launch

class CoroutineDelegate(delegate: AppComponent2) : Marker4,
    AppComponent3 by delegate {
    fun launchInScope() {
        getScope().launch {
            ScopedTask(this@CoroutineDelegate, null).invoke(this)
        }
    }
}
