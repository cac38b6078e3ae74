/*
 * Supplies an activity's default view-model factory on demand, reading it fresh from the activity
 * on each invoke call.
 */
package pellevan.saykit.core;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

public final class ViewModelFactoryGetter implements Function0 {
    public final ComponentActivity owner;

    public ViewModelFactoryGetter(ComponentActivity activity) {
        this.owner = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.owner.getDefaultViewModelProviderFactory();
    }
}
