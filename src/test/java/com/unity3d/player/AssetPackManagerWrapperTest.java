/*
 * Exercises the asset pack wrapper on a UnityPlayerActivity, checking that nothing is answered
 * before the main looper runs and the order in which the results then arrive.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine's asset-pack calls, answered by Play's stand-in (whose store delivers nothing) on the caller's looper. */
@RunWith(RobolectricTestRunner.class)
public class AssetPackManagerWrapperTest {
    @Test
    public void statusFetchCancelRemovePathAndMobileDataRunThroughPlay() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AssetPackManagerApi api = AssetPackManagerWrapper.getInstance(activity);
        List<String> got = new ArrayList<>();
        IAssetPackManagerDownloadStatusCallback download = (name, status, total, done, progress, error) -> got.add(name + " " + status + " " + error);
        // The registered listener sees every status update for every pack; the returned handle is
        // kept so it can be unregistered later.
        Object watcher = api.registerDownloadListener((name, status, total, done, progress, error) -> got.add("watch " + name + " " + status));

        api.queryPackStatus(new String[]{"levels", "music"}, (total, names, statuses, errors) ->
                got.add("query " + Arrays.toString(names) + " " + Arrays.toString(statuses)));
        api.requestDownloadStatus(new String[]{"levels", "music"}, download);
        api.cancelPacks(new String[]{"music"});
        api.showMobileDataConfirmation(activity, confirmed -> got.add("mobile data " + confirmed));
        api.removePack("levels");
        // No path is given for a pack that was never delivered.
        assertEquals("", api.getPackPath("levels"));
        // All answers are posted, so none has arrived yet.
        assertEquals(0, got.size());

        ShadowLooper.idleMainLooper();
        // The query and mobile data answers come first. Then, pack by pack in request order, each
        // update goes to the registered listener before the request's own callback. levels ends
        // with error -11, while music, which was cancelled, ends on a different status with error
        // 0.
        assertEquals(Arrays.asList("query [levels, music] [8, 8]", "mobile data false",
                "watch levels 1", "levels 1 0", "watch levels 5", "levels 5 -11",
                "watch music 1", "music 1 0", "watch music 6", "music 6 0"), got);

        api.unregisterListener(watcher);
        got.clear();
        api.requestDownloadStatus(new String[]{"levels"}, download);
        ShadowLooper.idleMainLooper();
        // After unregistering, only the request's callback receives the updates.
        assertEquals(Arrays.asList("levels 1 0", "levels 5 -11"), got);
    }
}
