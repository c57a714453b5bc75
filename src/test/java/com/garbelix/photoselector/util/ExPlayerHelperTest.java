/*
 * Checks, in a Robolectric activity, that ExPlayerHelper binds a player to an ExPlayerView and
 * then drives that player through the screen's lifecycle. The listener records every controller
 * visibility value it is given, so the test can read the latest one after the controller is shown
 * and hidden. The same Player reference is checked after onPause, onResume and onDestroy, so the
 * assertions depend on those calls coming in that order.
 */
package com.garbelix.photoselector.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The selector's video preview follows its screen: bound, paused, resumed, released. */
@RunWith(RobolectricTestRunner.class)
public class ExPlayerHelperTest {
    @Test
    public void previewPlayerFollowsTheScreensLifecycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExPlayerView view = new ExPlayerView(activity);
        // Holds each value the helper reports, in order. Only the last entry is asserted, so any
        // entries added while the controller was being shown do not affect the result.
        final List<Integer> visibility = new ArrayList<>();
        ExPlayerHelper helper = new ExPlayerHelper(activity, view, new ExPlayerHelper.OnPlayerListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onControllerVisibilityChange(int v) {
                visibility.add(v);
            }
        });
        assertTrue(helper.initializePlayer());
        // The player is read from the view rather than from the helper, so the checks below also
        // show that initializePlayer attached it to the view.
        Player player = view.getPlayer();
        assertNotNull(player);
        assertTrue(player.getPlayWhenReady());

        view.showController();
        view.hideController();
        assertEquals(View.GONE, (int) visibility.get(visibility.size() - 1));

        helper.onPause();
        // Pausing clears play-when-ready on the same player, and resuming sets it again.
        assertFalse(player.getPlayWhenReady());
        helper.onResume();
        assertTrue(player.getPlayWhenReady());
        helper.onDestroy();
        // The test treats STATE_IDLE on the kept reference after onDestroy as proof that the
        // player was released.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
