package pellevan.saykit

/** Whether the install's attribution (campaign, creative) has arrived; [text] is how it is reported. */
public enum class SayKitAttributionStatus(public val text: String) {
    Ready("ready"),
    InProgress("in_progress"),
}

/** The install's attribution as [SayKit.getAttributionData] answers it (empty texts until it is [SayKitAttributionStatus.Ready]). */
public class SayKitAttributionData(
    public val status: SayKitAttributionStatus,
    public val campaign: String,
    public val creative: String,
)
