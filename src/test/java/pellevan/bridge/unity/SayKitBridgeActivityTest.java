package pellevan.bridge.unity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SayKitBridgeActivityTest {

    @Test
    public void launcherStartsBridgeActivityAndForwardsPermissionResults() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SayKitBridgeActivity.class.getName(), launch.getComponent().getClassName());

        SayKitBridgeActivity activity = Robolectric.buildActivity(SayKitBridgeActivity.class, launch).setup().get();

        AtomicReference<Boolean> granted = new AtomicReference<>();
        ActivityResultLauncher<String> launcher = activity.getActivityResultRegistry()
                .register("perm", new ActivityResultContracts.RequestPermission(), granted::set);
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);

        activity.onRequestPermissionsResult(Shadows.shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, granted.get());
    }
}
