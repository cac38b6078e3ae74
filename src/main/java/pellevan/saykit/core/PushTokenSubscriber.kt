package pellevan.saykit.core

import com.google.firebase.messaging.FirebaseMessaging

/** Hands the Firebase push token, once Firebase has it, to [subscribe]'s callbacks. */
class PushTokenSubscriber {
    fun subscribe(onNext: (String?) -> Unit, onError: (Throwable) -> Unit) {
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token -> onNext(token) }
            .addOnFailureListener { error -> onError(error) }
    }
}
