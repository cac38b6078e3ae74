package pellevan.saykit

// Ad data handed to the game on SayKit's displayed / revenue-paid / shown flows and by getBestLoadedInPlayAd.

public class SayKitAdDisplayedData(
    public val adUnitId: String,
    public val revenue: Double,
    public val networkName: String,
    public val creativeId: String?,
)

public class SayKitAdRevenuePaidData(
    public val adUnitId: String,
    public val revenue: Double,
    public val networkPlacement: String?,
)

public class SayKitAdShownData(
    public val dateTime: String,
    public val networkName: String,
    public val creativeId: String?,
)

public class SayKitInPlayAd(
    public val revenue: Double,
    public val isNew: Boolean,
    public val info: String?,
) {
    public constructor() : this(0.0, false, null)
}
