/*
 * Each lifecycle callback passes its event on to the SDK helpers. onCreate records the running
 * activity, installs the MobLink restore listener and tells the push SDK that the first page
 * exists before it marks the launch intent. onNewIntent swaps the intent in before it is read.
 * Activity and permission results go out to payment, repayment, native utils and the support
 * panel.
 */
package com.syvitia.sdk.unity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.IGGRepayment;
import com.syvitia.tsh.IGGTSHybrid;
import com.syvitia.wrapper.sdk.push.IGGMessageMarker;
import com.unity3d.player.UnityPlayerActivity;
import com.zenderel.gamesdk.PushSdk;

/**
 * The game's launcher activity: the Unity player, plus the MobLink scene restore and the GDPR
 * privacy options that the game asks for; a push notification it is opened from is marked read.
 */
public class SeSUDKActivity extends UnityPlayerActivity {
    public static Scene _scene;
    /**
     * Stays null until the first onCreate, then holds the most recently created activity.
     */
    private static SeSUDKActivity instance;

    public static SeSUDKActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MobLink.setRestoreSceneListener(new SceneListener());
        PushSdk.onFirstPageCreate(this);
        IGGMessageMarker.openMessage(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first, so getIntent here and in later calls returns the new one
        // and MobLink and the marker do not read the old launch intent.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
        IGGMessageMarker.openMessage(this, getIntent());
    }

    /**
     * The store screens and the operations pickers started on this activity answer here: on to the
     * game's payment, repayment and support panels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each payment flow receives the result only while its current is set; the support panel
        // below receives every result.
        if (IGGPayment.current != null) {
            IGGPayment.current.onActivityResult(requestCode, resultCode, data);
        }
        if (IGGRepayment.current != null) {
            IGGRepayment.current.onActivityResult(requestCode, resultCode, data);
        }
        IGGTSHybrid.Companion.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The game's native utilities see the permission result before the support panel does.
        IGGNativeUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IGGTSHybrid.Companion.sharedInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only REQUIRED gives true; any other status, such as NOT_REQUIRED or UNKNOWN, gives false.
     */
    public boolean isPrivacyOptionsRequired() {
        return UserMessagingPlatform.getConsentInformation(this).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm() {
        // The form's outcome is only logged here; the error is null when the form closes without
        // one.
        UserMessagingPlatform.showPrivacyOptionsForm(this,
                formError -> Log.i("SeSUDKActivity", "privacy options form dismissed, error=" + formError));
    }
}
