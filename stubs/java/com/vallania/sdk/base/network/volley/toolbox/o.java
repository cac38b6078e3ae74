// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `toolbox.o` is Volley's factory of
// request queues, one a RequestQueueType; it hands on to the real com.android.volley.toolbox.Volley.
package com.vallania.sdk.base.network.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.vallania.sdk.base.network.RequestQueueType;

import java.util.EnumMap;
import java.util.Map;

public final class o {
    private static final Map<RequestQueueType, RequestQueue> queues = new EnumMap<>(RequestQueueType.class);

    private o() {
    }

    public static synchronized RequestQueue a(Context context, BaseHttpStack stack, RequestQueueType type) {
        return queues.computeIfAbsent(type, t -> Volley.newRequestQueue(context, stack));
    }
}
