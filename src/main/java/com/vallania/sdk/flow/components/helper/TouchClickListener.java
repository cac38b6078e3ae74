/*
 * Turns raw touches into clicks on a view. A down event marks the view pressed, an up event fires
 * the bound click listener only if the finger lifts inside the view after a down, and a cancel
 * clears the press. The pressed flag lives in a one-element array, so its state is shared with
 * whoever created that array.
 */
package com.vallania.sdk.flow.components.helper;

import android.view.MotionEvent;
import android.view.View;

public final class TouchClickListener implements View.OnTouchListener {
    public final BoundClickListener clickListener;
    public final boolean[] pressed;

    public TouchClickListener(boolean[] pressedState, BoundClickListener boundClickListener) {
        this.pressed = pressedState;
        this.clickListener = boundClickListener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            int action = event.getAction();
            // ACTION_DOWN
            if (action == 0) {
                this.pressed[0] = true;
                v.setPressed(true);
                return true;
            // ACTION_UP: click only when released inside the view
            } else if (action == 1) {
                v.setPressed(false);
                boolean p;
                // Coordinates are local to the view, and the edges count as inside. For example, a
                // 200x100 view accepts an up at (200, 100) but not at (201, 50).
                if (event.getX() >= 0.0f && event.getX() <= v.getWidth() && event.getY() >= 0.0f && event.getY() <= v.getHeight()) {
                    p = true;
                } else {
                    p = false;
                }
                if (this.pressed[0] && p) {
                    this.clickListener.onClick(v);
                }
                return true;
            // ACTION_CANCEL
            } else if (action == 3) {
                this.pressed[0] = false;
                v.setPressed(false);
                return true;
            }
        } catch (Exception e) {
        }
        // Other actions such as move fall through and return false, and so does any caught
        // exception. Down, up and cancel return true to consume the event.
        return false;
    }
}
