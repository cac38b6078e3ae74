package pellevan.saypromo.model.dto

internal class ResourceDto(
    val url: String,
    val size: Long,
)
