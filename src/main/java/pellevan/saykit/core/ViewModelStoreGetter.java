/*
 * Supplies the offerwall activity's view-model store on demand, reading it fresh from the activity
 * on each invoke call.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.offerwall.OfferwallActivity;

public final class ViewModelStoreGetter implements Function0 {
    public final OfferwallActivity activity;

    public ViewModelStoreGetter(OfferwallActivity offerwallActivity) {
        this.activity = offerwallActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.activity.getViewModelStore();
    }
}
