/*
 * Checks two duties of the launcher activity. An invite link delivered through a new intent is
 * parsed, kept in the static _scene, and its invite_code is passed to the game. The
 * privacy-options flag that GlobalApplication reports follows the UMP consent status for that
 * activity.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher activity's own jobs: MobLink invites and the GDPR options the game asks for. */
@RunWith(RobolectricTestRunner.class)
public class SeSUDKActivityTest {
    @Test
    public void inviteLinkInANewIntentReachesTheGame() {
        ActivityController<SeSUDKActivity> launcher = Robolectric.buildActivity(SeSUDKActivity.class).setup();
        UnityPlayer.SENT.clear();
        // newIntent goes to the already resumed activity, as when the app is reopened from a link.
        // SENT was cleared after setup, so the single entry comes from this link.
        launcher.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scripts://link/invite?invite_code=AB12")));
        assertEquals("/invite", SeSUDKActivity._scene.getPath());
        assertEquals(1, UnityPlayer.SENT.size());
        // Entry layout: index 0 is the receiving object, 1 the method and 2 the argument, here the
        // invite_code query value AB12.
        assertEquals("GoogleSdk.ReceiveSharingInfo(AB12)",
                UnityPlayer.SENT.get(0)[0] + "." + UnityPlayer.SENT.get(0)[1] + "(" + UnityPlayer.SENT.get(0)[2] + ")");
    }

    @Test
    public void privacyOptionsGoThroughTheLauncherActivity() {
        SeSUDKActivity activity = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(activity);
        // The flag starts false, before the consent status is touched.
        assertFalse(GlobalApplication.getInstance().isPrivacyOptionsRequired());
        consent.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
        try {
            assertTrue(GlobalApplication.getInstance().isPrivacyOptionsRequired());
        } finally {
            // The status is restored in finally, so a failed assertion doesn't leave REQUIRED set
            // for later code in this run.
            consent.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        }
    }
}
