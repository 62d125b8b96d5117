// Stand-in for the Unity engine, which is not here: a message to Unity is logged under the tag "UnityPlayer".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity's UnitySendMessage calls the named method on the named GameObject; this stub only
        // logs.
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
