package com.vallania.sdk.flow.components;

import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.function.Consumer;

/** Keeps a fullscreen root clear of the navigation bar: its bottom inset becomes the root's bottom padding. */
public final class RootBottomInsetsApplier {
    private RootBottomInsetsApplier() {
    }

    public static void apply(FrameLayout root, Consumer<String> broadcaster) {
        root.setOnApplyWindowInsetsListener((view, insets) -> {
            int bottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
            return insets;
        });
    }
}
