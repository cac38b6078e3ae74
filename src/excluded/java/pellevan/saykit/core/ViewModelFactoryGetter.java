package pellevan.saykit.core;

import kotlin.jvm.functions.Function0;

public final class ViewModelFactoryGetter implements Function0 {
    public final BaseActivity owner;

    public ViewModelFactoryGetter(BaseActivity activity) {
        this.owner = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.owner.getDefaultViewModelProviderFactory();
    }
}
