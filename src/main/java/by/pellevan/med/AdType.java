package by.pellevan.med;

/** Ad formats SayMed mediates. */
public enum AdType
{
    Banner,
    Interstitial,
    Rewarded,
}
