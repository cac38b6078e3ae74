package com.vallania.sdk.base.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.vallania.sdk.base.common.exception.SdkException;

public final class IntentUtils {
    private IntentUtils() {
    }

    /** Starts [intent] (a new task from a context that is no Activity); [failure] prefixes the error when none takes it. */
    public static void startActivity(Context context, Intent intent, String failure) throws SdkException {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new SdkException(failure + "no activity for " + intent);
        }
    }
}
