package pellevan.saypromo

import pellevan.saypromo.common.DeviceAudioInfo
import pellevan.saypromo.common.DeviceInfo
import pellevan.saypromo.common.JsParamsParser
import pellevan.saypromo.common.LinkMapper
import pellevan.saypromo.manager.AdScreenDataManager
import pellevan.saypromo.manager.FilesManager

public interface SayPromoServiceLocator {
    public val adScreenDataManager: AdScreenDataManager
    public val deviceAudioInfo: DeviceAudioInfo
    public val deviceInfo: DeviceInfo
    public val filesManager: FilesManager
    public val jsParamsParser: JsParamsParser
    public val linkMapper: LinkMapper
    public val sayPromo: SayPromo
}
