/*
 * Turns ad lifecycle events into two reporting strings: a short event name and a JSON body. Both
 * methods test the event against the same eleven event classes in a fixed order. Both throw
 * NoWhenBranchMatchedException for any other AdEvent, so a new event class must be added to both
 * chains. Events that carry ad data are serialized through AdData.toJson, while failure-type
 * events go through ErrorJsonFormatter.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

public abstract class EventMapper {
    /**
     * Returns a fixed lowercase name per class; the first matching instanceof test wins, so an
     * object matching two tests gets the name of the earlier one.
     */
    public static final String toEventName(AdEvent event) {
        String obj1;
        if (event instanceof ClickEvent) {
            obj1 = "click";
        } else {
            if (event instanceof FailedEvent) {
                obj1 = "failed";
            } else {
                if (event instanceof ImpressionEvent) {
                    obj1 = "imp";
                } else {
                    if (event instanceof CloseEvent) {
                        obj1 = "close";
                    } else {
                        if (event instanceof LoadedEvent) {
                            obj1 = "loaded";
                        } else {
                            if (event instanceof RevenueEvent) {
                                obj1 = "revenue";
                            } else {
                                if (event instanceof ReceivedEvent) {
                                    obj1 = "received";
                                } else {
                                    // ErrorEvent and DisplayErrorEvent share the name "error", so
                                    // the name alone does not tell them apart; both also use
                                    // formatError for their JSON body.
                                    if (!(event instanceof ErrorEvent) && !(event instanceof DisplayErrorEvent)) {
                                        if (event instanceof ReloadedEvent) {
                                            obj1 = "reloaded";
                                        } else {
                                            if (event instanceof ReloadFailedEvent) {
                                                obj1 = "reload_failed";
                                            } else {
                                                // Reached only for an AdEvent outside the eleven
                                                // listed classes, so callers get an exception rather
                                                // than a default name.
                                                throw new NoWhenBranchMatchedException();
                                            }
                                        }
                                    } else {
                                        obj1 = "error";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return obj1;
    }

    /**
     * Builds the payload for the same events. Success-type events serialize their adInfo, while
     * ErrorEvent, DisplayErrorEvent, FailedEvent and ReloadFailedEvent serialize their AdError.
     */
    public static final String toJsonString(AdEvent event) {
        String obj1;
        if (event instanceof ClickEvent) {
            // ClickEvent holds adInfo directly; the other ad-data events reach it through their
            // data field.
            obj1 = AdData.toJson(((ClickEvent)event).adInfo).toString();
        } else {
            if (event instanceof ImpressionEvent) {
                obj1 = AdData.toJson(((ImpressionEvent)event).data.adInfo).toString();
            } else {
                if (event instanceof CloseEvent) {
                    obj1 = AdData.toJson(((CloseEvent)event).data.adInfo).toString();
                } else {
                    if (event instanceof LoadedEvent) {
                        obj1 = AdData.toJson(((LoadedEvent)event).data.adInfo).toString();
                    } else {
                        if (event instanceof RevenueEvent) {
                            obj1 = AdData.toJson(((RevenueEvent)event).data.adInfo).toString();
                        } else {
                            if (event instanceof ReceivedEvent) {
                                obj1 = AdData.toJson(((ReceivedEvent)event).data.adInfo).toString();
                            } else {
                                if (event instanceof ErrorEvent) {
                                    // Flags 3 has bit 1 set, so formatError drops the diagnostics
                                    // and the result equals errorToJson(error, null, false),
                                    // holding only fields read from the AdError.
                                    obj1 = ErrorJsonFormatter.formatError(((ErrorEvent)event).error, null, 3);
                                } else {
                                    if (event instanceof DisplayErrorEvent) {
                                        obj1 = ErrorJsonFormatter.formatError(((DisplayErrorEvent)event).error, null, 3);
                                    } else {
                                        if (event instanceof FailedEvent) {
                                            obj1 = ErrorJsonFormatter.formatError(((FailedEvent)event).error, null, 3);
                                        } else {
                                            if (event instanceof ReloadedEvent) {
                                                obj1 = AdData.toJson(((ReloadedEvent)event).data.adInfo).toString();
                                            } else {
                                                if (event instanceof ReloadFailedEvent) {
                                                    obj1 = ErrorJsonFormatter.formatError(((ReloadFailedEvent)event).error, null, 3);
                                                } else {
                                                    throw new NoWhenBranchMatchedException();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return obj1;
    }
}
