package com.syvitia.sdk.unity;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The README's start: Android (Robolectric) creates the Application from the manifest and launches
 * the launcher activity; then this plays the Unity side, making the calls the game's C# makes and
 * printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        say("Application created: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SeSUDKActivity activity = Robolectric.buildActivity(SeSUDKActivity.class, launch).setup().get();
        say("Launcher activity created: " + activity.getClass().getName()
                + ", UnityPlayer.currentActivity=" + UnityPlayer.currentActivity.getClass().getSimpleName());

        // GDPR, as the game asks the application object.
        GlobalApplication application = GlobalApplication.getInstance();
        say("isPrivacyOptionsRequired() -> " + application.isPrivacyOptionsRequired());
        application.showPrivacyOptionsForm();
        ShadowLooper.idleMainLooper();

        // Attribution: the game registers, then AppsFlyer's service answers.
        application.registerAFConversionListener();
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "example_network");
        conversion.put("campaign", "example_campaign");
        AppsFlyerLib.getInstance().deliverConversionData(conversion);
        say("UserType -> " + GlobalApplication.UserType + ", campaign -> " + SdkPref.getString("campaign", ""));

        // Unity bridge (issue 6)

        // Push SDK (issue 7)

        // Analytics (issue 8)

        // Permission screens (issue 9)

        // Payment (issue 10)

        // Platform SDK (issue 11)

        // com.garbelix (issue 12)

        // Engine-side pieces (issue 13)

        // Ads (issues 3, 4, 5)
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
