package com.vallania.sdk.flow.model;

/** The answer to a component's intermediate state: a result under its name. */
public interface IntermediateResultCallback {
    void onResult(String name, Object result);
}
