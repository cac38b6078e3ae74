// Stand-in for Unity's player activity (the host engine, not rebuilt here): a plain Activity
// that the game's launcher activity extends, so the Android side can start without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
