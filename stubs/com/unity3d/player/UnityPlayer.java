// Stand-in for the Unity engine's UnityPlayer, which no registry serves: UnitySendMessage logs
// what the game object would receive, under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String data) {
        Log.i("Unity", gameObject + "." + method + "(" + data + ")");
    }
}
