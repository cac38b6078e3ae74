// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `toolbox.o` is Volley's factory of
// request queues; it hands on to the real com.android.volley.toolbox.Volley.
package com.vallania.sdk.base.network.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.vallania.sdk.base.network.RequestQueueType;

public final class o {
    private o() {
    }

    public static RequestQueue a(Context context, BaseHttpStack stack, RequestQueueType type) {
        return Volley.newRequestQueue(context, stack);
    }
}
