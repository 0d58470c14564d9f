// Stand-in for the Unity engine's activity, which no registry serves: a plain Activity, so that
// MainActivity runs without the engine. It renders nothing.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
