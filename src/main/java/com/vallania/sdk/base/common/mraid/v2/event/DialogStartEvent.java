package com.vallania.sdk.base.common.mraid.v2.event;

/** The expanded ad's dialog has started. */
public final class DialogStartEvent {
}
