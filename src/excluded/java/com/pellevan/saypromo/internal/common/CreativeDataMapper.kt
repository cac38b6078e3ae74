/*
 * Converts a CreativeDto and the id of its ad into CreativeData, as a plain synchronous mapping.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.internal.model.data.CreativeData
import com.pellevan.saypromo.internal.model.dto.CreativeDto

internal interface CreativeDataMapper {

    fun map(
        creativeDto: CreativeDto,
        adId: String,
    ): CreativeData
}
