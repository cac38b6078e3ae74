package pellevan.saypromo.model.dto

// Ad server answer (JSON, field names as here)
internal class AdResponseDto(
    val filled: Boolean,
    val isDebug: Boolean,
    val requestId: String,
    val creativeId: String,
    val resource: ResourceDto,
    val creativeSettings: String,
    val templateSettings: String,
    val cleanCache: Boolean,
    val templateId: String,
    val templateUrl: String,
    val templateSize: Long,
    val trackLoadUrl: String,
    val trackImpressionUrl: String,
    val trackClickUrl: String,
    val trackCloseUrl: String,
    val trackErrorUrl: String,
    val trackEventUrl: String,
)
