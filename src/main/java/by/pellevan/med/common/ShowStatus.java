package by.pellevan.med.common;

/**
 * How an ad show ended, as reported to the caller.
 */
public enum ShowStatus
{
    // Ad was skipped
    Skipped,
    Completed,
}
