package com.vallania.sdk.base.common.executor;

import java.io.Serializable;

/** Work whose result (a value or the Throwable it failed with) ContentMergeTask hands to the main thread. */
public interface SerializableTask {
    Serializable call();
}
