package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class StoredStateTypeToken : TypeToken<StoredState>()
