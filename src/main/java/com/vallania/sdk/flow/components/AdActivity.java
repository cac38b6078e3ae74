/*
 * A full-screen Activity that reports each of its lifecycle steps as a broadcast tagged with the
 * broadcastIdentifier taken from its launching intent. While alive, it registers itself in
 * AdActivityRegistry under that identifier and removes itself in onDestroy. The shared extras map
 * travels with every broadcast, which is how the new Configuration reaches listeners. Broadcasts
 * are sent only when the identifier is positive. The back key is handed to the attached component
 * when one is set.
 */
package com.vallania.sdk.flow.components;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.BaseBroadcastReceiver;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.util.concurrent.ConcurrentHashMap;

public class AdActivity extends Activity {
    /**
     * A value of -1 means no identifier was supplied, and it suppresses all lifecycle broadcasts.
     */
    public long broadcastIdentifier = -1L;
    /**
     * The map is sent with every broadcast. Entries are never removed, so after one configuration
     * change every later broadcast also carries the last Configuration.
     */
    public final ConcurrentHashMap extras = new ConcurrentHashMap();
    public FrameLayout rootLayout;
    public BaseViewComponent component;

    public final void sendLifecycleBroadcast(String action) {
        try {
            // Zero and negative identifiers, including the -1 default, make every lifecycle
            // callback a no-op for broadcasting.
            if (this.broadcastIdentifier <= 0L) {
                return;
            }
            BaseBroadcastReceiver.sendBroadcastAction(this, this.broadcastIdentifier, action, this.extras);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,AdActivity.class.getSimpleName(), ThrowableFormatter.format( "[AdActivity] broadcast to execute  failed :" , e));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            this.extras.put("ad_activity_configuration", newConfig);
            this.sendLifecycleBroadcast("com.dravivan.action.adactivity.configurationChanged");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,AdActivity.class.getSimpleName(), ThrowableFormatter.format( "[AdActivity] onConfigurationChanged to execute  failed :" , e));
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdActivity]" + " onCreate");
            // A recreated activity closes itself instead of being restored.
            if (savedInstanceState != null) {
                // finish only schedules the close. The rest of onCreate still runs, so a recreated
                // activity still registers itself and sends the created broadcast.
                this.finish();
            }

            // The window feature must be requested before setContentView is called below, or the
            // platform rejects it.
            this.requestWindowFeature(1);
            this.getWindow().setFlags(1024, 1024);
            this.rootLayout = new FrameLayout(this);
            this.setContentView(this.rootLayout);
            // The insets helper is given sendLifecycleBroadcast as a callback, so it can report
            // through the same identifier check.
            RootBottomInsetsApplier.apply(this.rootLayout, this::sendLifecycleBroadcast);
            try {
                // The identifier is read after the layout is set, so a missing extra leaves -1 in
                // place and only the broadcasts are skipped.
                this.broadcastIdentifier = this.getIntent().getLongExtra("broadcastIdentifier", -1L);
            } catch (Throwable e) {
                this.broadcastIdentifier = -1L;
            }
            // Registration happens even with the -1 fallback, under the key -1.
            AdActivityRegistry.instances.put(this.broadcastIdentifier, this);
            this.sendLifecycleBroadcast("com.dravivan.action.adactivity.created");

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,AdActivity.class.getSimpleName(), ThrowableFormatter.format( "[AdActivity] onCreate to execute  failed :" , e));
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        this.sendLifecycleBroadcast("com.dravivan.action.adactivity.started");
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.sendLifecycleBroadcast("com.dravivan.action.adactivity.resumed");
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.sendLifecycleBroadcast("com.dravivan.action.adactivity.paused");
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.sendLifecycleBroadcast("com.dravivan.action.adactivity.stopped");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // The destroyed broadcast is sent while the registry entry still exists; the entry is
            // removed only afterwards.
            this.sendLifecycleBroadcast("com.dravivan.action.adactivity.destroyed");
            AdActivityRegistry.instances.remove(this.broadcastIdentifier);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,AdActivity.class.getSimpleName(), ThrowableFormatter.format( "[AdActivity] onDestroy to execute  failed :" , e));
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // With a component attached, the back key returns isAvailable directly. true consumes
            // the key, and false reports it as unhandled without calling the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && this.component != null) {
                return this.component.isAvailable();
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,AdActivity.class.getSimpleName(), ThrowableFormatter.format( "[AdActivity] onKeyDown to execute  failed :" , e));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nothing in this class changes running, so it stays true unless other code sets it.
     */
    public final boolean isRunning() {
        return this.running;
    }

    public volatile boolean running = true;
}
