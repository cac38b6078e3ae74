package pellevan.saypromo.common

import pellevan.saypromo.manager.FilesManager
import pellevan.saypromo.model.data.AdData
import pellevan.saypromo.model.dto.AdResponseDto

internal interface AdResponseMapper {
    suspend fun map(dto: AdResponseDto, creativeKey: String): AdData

    interface Dependencies {
        val filesManager: FilesManager
    }
}
