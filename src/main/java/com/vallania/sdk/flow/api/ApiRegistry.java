/*
 * Parses an API call expression and finds the named provider in a shared name-to-provider map. It
 * resolves the argument from the component context and passes the call to that provider.
 * getApiProvider is a plain map lookup, while execute does the parsing and dispatch. Any failure
 * while parsing or dispatching is logged, and the callback receives null instead of an exception.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.ComponentContext;

import java.util.HashMap;

public class ApiRegistry {
    public static final ApiRegistry instance = new ApiRegistry();
    /**
     * Keys are the provider names used before the dot in call expressions. Values are ApiProvider
     * instances.
     */
    public final HashMap providers = new HashMap();

    private ApiRegistry() {
    }

    public final ApiProvider getApiProvider(String apiName) {
        try {
            return (ApiProvider) providers.get(apiName);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [ApiRegistry] getApiProvider failed: ", e));
            return null;
        }
    }

    /**
     * Executes a call of the form "@{provider.method(argKey)}"; the argument is looked up in the context,
     * falling back to the config's default argument.
     */
    public final void execute(ApiCallConfig callRequest, ComponentContext context, ApiResultCallback callback) {
        try {
            String expression = callRequest.expression;
            if (expression.startsWith("@{") && expression.endsWith("}")) {
                String body = expression.substring(2, expression.length() - 1);
                // For "@{activity.finish(ad)}", the body "activity.finish(ad)" splits into
                // "activity" and "finish(ad)". A dot inside the argument key yields three parts
                // and is rejected.
                String[] parts = body.split("\\.");
                if (parts.length != 2) {
                    throw new IllegalArgumentException("Invalid API call format: " + body);
                } else {
                    String providerName = parts[0];
                    // "finish(ad)" splits into "finish" and "ad)", so the argument key is "ad".
                    // For "finish()", the key becomes empty. A method name with no parenthesis
                    // yields one part and is rejected.
                    String[] methodParts = parts[1].split("\\(");
                    if (methodParts.length != 2) {
                        throw new IllegalArgumentException("Invalid API call format: " + body);
                    } else {
                        String methodName = methodParts[0];
                        String argKey = methodParts[1].replace(")", "");
                        ApiProvider provider = (ApiProvider)this.providers.get(providerName);
                        if (provider == null) {
                            throw new IllegalArgumentException("Unknown API provider: " + providerName);
                        } else {
                            Object arg = context.get(argKey);
                            // The argument falls back to the default only when the context has no
                            // value for the key, or when it holds null there.
                            if (arg == null) {
                                arg = callRequest.defaultArgument;
                            }

                            // The params are copied into the config's own options map, so they
                            // remain there for later executions of the same config.
                            if (callRequest.params != null) {
                                callRequest.options.params.putAll(callRequest.params);
                            }
                            provider.execute(methodName, arg, callRequest.options, context, callRequest.async, callback);
                        }
                    }
                }
            } else {
                throw new IllegalArgumentException("Invalid API call format: " + expression);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute API call: " + callRequest.expression, e);
            if (callback != null) {
                callback.onResult(null);
            }

        }

    }
}
