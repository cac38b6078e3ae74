package pellevan.saykit.core

import android.content.Context

// What a MAX loader needs from the graph (SessionCreator passes the AppComponent2): the context the MAX ad objects are created with.
interface AdEnvironment {
    val context: Context
}
