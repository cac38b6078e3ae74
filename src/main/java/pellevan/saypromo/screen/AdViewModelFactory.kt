package pellevan.saypromo.screen

import pellevan.saypromo.manager.AdScreenDataManager

internal fun AdViewModel(data: AdScreenDataManager.Data, adScreenViewCallback: AdScreenViewCallback): AdViewModel =
    AdViewModelImpl(adScreenViewCallback, data)
