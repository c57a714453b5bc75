/*
 * Stand-in for the Unity engine's player view (the engine itself is the host and is not rebuilt).
 * It is an empty FrameLayout; UnitySendMessage prints each message the game would receive and
 * keeps it in SENT, so a run or a test can see what reached the C# side.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String[]> SENT = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        synchronized (SENT) {
            SENT.add(new String[]{obj, method, arg});
        }
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + arg + ")");
    }
}
