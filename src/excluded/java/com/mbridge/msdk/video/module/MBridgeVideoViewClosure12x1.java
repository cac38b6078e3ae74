package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.ViewClickListener;

/** Click listener that reports a video play click to the owning video view. */
final class MBridgeVideoViewClosure12x1 extends ViewClickListener {
    MBridgeVideoViewClosure12x1(MBridgeVideoView$12 parent) {
        this.parent = parent;
    }

    /** Reports the "video_play_click" event to the video view. */
    @Override
    protected final void onPlayClick(View view) {
        // The same fixed event name is sent on every click.
        MBridgeVideoView.access$37200(parent.this$0, "video_play_click");
    }

    /**
     * Kept so each click can reach the owning video view through parent.this$0.
     */
    final MBridgeVideoView$12 parent;
}
