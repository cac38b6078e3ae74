// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `toolbox.j` is a string request
// (VallaNiaAds.testRequest's) of the ad network's host; it is a real com.android.volley.toolbox.StringRequest.
package com.vallania.sdk.base.network.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.vallania.sdk.base.common.CommonConstants;

public class j extends StringRequest {
    public j(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, CommonConstants.getHost(), listener, errorListener);
    }
}
