/*
 * Checks that TSHHelper keeps a single IGGTSHybrid instance, and that an appearance built from
 * string arguments reaches the support panel's intent as extras.
 */
package com.syvitia.wrapper.sdk.tsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.syvitia.sdk.unity.SeSUDKActivity;
import com.syvitia.tsh.IGGTSHybrid;
import com.syvitia.tsh.bean.IGGTSHybridAppearance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TSHHelperTest {

    @Test
    public void theSupportPanelOpensWithTheAppearanceTheGameGives() {
        SeSUDKActivity activity = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
        IGGTSHybrid tsh = TSHHelper.getTSHybridInstance("support.example", "game");
        // Later calls return the first instance; their arguments do not replace it.
        assertSame(tsh, TSHHelper.getTSHybridInstance("other.example", "other"));
        // The icon values arrive as strings and come out as int extras, 17 and 0; the colour
        // string passes through unchanged.
        IGGTSHybridAppearance appearance = TSHHelper.createTSHybridAppearance("17", "0", "#FF336699");
        tsh.setAppearanceValue(appearance);
        // Starts TSHybridWebViewController from the given activity, read back below as the next
        // started intent.
        tsh.showPanel(activity);

        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertEquals(TSHybridWebViewController.class.getName(), panel.getComponent().getClassName());
        assertEquals(17, panel.getIntExtra("BACK_BTN_ICON", -1));
        assertEquals(0, panel.getIntExtra("EXIT_BTN_ICON", -1));
        assertEquals("#FF336699", panel.getStringExtra("HEADER_BACKGROUND_COLOR"));
        // Even with empty arguments, the dialog instance reports TYPE_DIALOG.
        assertEquals("TYPE_DIALOG", TSHHelper.getTSHybridDialogInstance("", "").getType());
    }
}
