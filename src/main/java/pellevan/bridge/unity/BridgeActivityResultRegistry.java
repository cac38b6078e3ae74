/*
 * Routes activity-result launches made through this registry to the bridge activity, turning a
 * permission contract's intent into a direct ActivityCompat.requestPermissions call on that
 * activity.
 */
package pellevan.bridge.unity;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

public final class BridgeActivityResultRegistry extends ActivityResultRegistry {

    public final SayKitBridgeActivity activity;

    public BridgeActivityResultRegistry(SayKitBridgeActivity activity) {
        this.activity = activity;
    }

    // Only permission requests are forwarded; other launches are ignored.
    @Override
    public final <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
        Context context = activity;
        // The contract builds its intent against the activity only so its action and extras can be
        // read; the intent itself is never started.
        final Intent intent = contract.createIntent(context, input);
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "androidx.activity.result.contract.action.REQUEST_PERMISSIONS":
                String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                if (permissions != null) {
                    // requestCode is passed through unchanged; if the permissions extra is absent,
                    // no request is made.
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
        }
    }
}
