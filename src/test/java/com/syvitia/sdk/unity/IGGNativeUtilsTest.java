/*
 * Tests the static IGGNativeUtils calls against a live SeSUDKActivity: saving wallpapers, videos
 * and images, the storage permission round trip, SdkPref key-values, browser, memory and toast
 * helpers, and AppsFlyer conversion data setting the user type. Answers meant for the game are
 * read back from UnityPlayer.SENT, each entry holding object, method and message. Every test
 * starts from a new activity, an empty SENT, no SdkPref keys and mounted external storage. Tests
 * that lower SDK_INT to P restore it in finally, so a failed assertion does not leave later tests
 * on the old path.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The game's calls into IGGNativeUtils, made on the launcher activity as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class IGGNativeUtilsTest {
    private SeSUDKActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(SeSUDKActivity.class).setup().get();
        UnityPlayer.SENT.clear();
        // getAllKyes lists every stored key, so this wipes all SdkPref values left by earlier
        // tests.
        SdkPref.removeValuesForKeys(SdkPref.getAllKyes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The last message must go to GoogleSdk.onRequestPermissionsResult; its payload is the
     * outcome, "0" after a save, "1" after a denial and "2" for a missing file in these tests.
     */
    private String lastPermissionAnswer() {
        String[] last = UnityPlayer.SENT.get(UnityPlayer.SENT.size() - 1);
        assertEquals("GoogleSdk.onRequestPermissionsResult", last[0] + "." + last[1]);
        return last[2];
    }

    /**
     * Writes an 8×8 PNG to the same cache path on each call, so a later call's length equals that
     * of the copy made from an earlier one.
     */
    private File picture() throws Exception {
        File file = new File(activity.getCacheDir(), "wall.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void setWallPicSavesThroughMediaStoreAndReportsMissingFile() throws Exception {
        // On the current SDK the picture goes into MediaStore images under a relative path
        // starting with DCIM/ plus the package name, with readable content.
        IGGNativeUtils.setWallPic(picture().getPath());
        assertEquals("0", lastPermissionAnswer());
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor row = activity.getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(1).startsWith("DCIM/" + activity.getPackageName()));
            try (InputStream saved = activity.getContentResolver().openInputStream(ContentUris.withAppendedId(images, row.getLong(0)))) {
                assertTrue(saved.read() != -1);
            }
        }

        // Robolectric's bitmaps decode any path unless told that a file without image data fails, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        IGGNativeUtils.setWallPic(new File(activity.getCacheDir(), "missing.png").getPath());
        // A path with no image data is reported to the game as "2".
        assertEquals("2", lastPermissionAnswer());
    }

    @Test
    public void withoutStoragePermissionTheRequestGoesOutAndTheAnswerReachesTheGame() throws Exception {
        String path = picture().getPath();
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The request goes out below Q only, and there the grant copies the file into Pictures.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            IGGNativeUtils.setWallPic(path);
            // Nothing reaches the game until the permission answer arrives.
            assertTrue(UnityPlayer.SENT.isEmpty());
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

            // The answer names only the write permission, though two were requested.
            String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            activity.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("1", lastPermissionAnswer());

            // A grant finishes the pending save: after the SDK is restored, the game gets "0" and
            // the file is found in Pictures.
            activity.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals("0", lastPermissionAnswer());
        assertTrue(new File(pictures, "wall.png").exists());
    }

    @Test
    public void videoMovesIntoMediaStoreAndPictureCopiesUnderDcim() throws Exception {
        // Eight bytes are enough; the copy below is checked only by its length of 8.
        File video = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Below Q the video is copied under DCIM, whose folder for the app a fresh install lacks.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertTrue(IGGNativeUtils.saveVideoToAlbum(activity, video.getPath()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Below Q the video is copied to DCIM/<package>/clip.mp4 and the source stays in place for
        // the next save.
        assertEquals(8, new File(dcim, activity.getPackageName() + "/clip.mp4").length());

        // On the current SDK the video is moved instead: the source is deleted and a MediaStore
        // row named clip.mp4 appears.
        assertTrue(IGGNativeUtils.saveVideoToAlbum(activity, video.getPath()));
        assertFalse(video.exists());
        try (Cursor row = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("clip.mp4", row.getString(0));
        }

        assertTrue(IGGNativeUtils.saveImgToAlbum(picture().getPath()));
        // Image saves land under DCIM/scripts as exactly one copy of the same size, and a missing
        // source returns false.
        File[] copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "scripts").listFiles();
        assertEquals(1, copies.length);
        assertEquals(picture().length(), copies[0].length());
        assertFalse(IGGNativeUtils.saveImgToAlbum(new File(activity.getCacheDir(), "missing.png").getPath()));
    }

    @Test
    public void keyValuesForTheGameGoOverSdkPref() {
        IGGNativeUtils.setSdkPref("lang", "fr");
        // getSdkPref falls back to its default for a key never set, and getLike starts at 0 after
        // the wipe in launch.
        assertEquals("fr", IGGNativeUtils.getSdkPref("lang", "en"));
        assertEquals("en", IGGNativeUtils.getSdkPref("absent", "en"));
        assertEquals(0, IGGNativeUtils.getLike());
        IGGNativeUtils.setLike(5);
        assertEquals(5, IGGNativeUtils.getLike());
        IGGNativeUtils.setUserId(42);
        // setUserId and setGetPushDataUrl store under the keys "uid" and "GetPushDataurl", as read
        // back here.
        assertEquals(42, SdkPref.getInt("uid", 0));
        IGGNativeUtils.setGetPushDataUrl("http://127.0.0.1/push");
        assertEquals("http://127.0.0.1/push", SdkPref.getString("GetPushDataurl", ""));

        SdkPref.putInt("rule_1", 1);
        SdkPref.putLong("rule_2", 2L);
        SdkPref.putBoolean("keep", true);
        // Prefix removal drops int and long keys alike, while "keep" survives it; uid survives the
        // later key-list removal too.
        SdkPref.removeKeysWithPrefix("rule_");
        assertFalse(SdkPref.contains("rule_1") || SdkPref.contains("rule_2"));
        SdkPref.removeValuesForKeys(new String[]{"keep", "lang"});
        assertFalse(SdkPref.contains("keep") || SdkPref.contains("lang"));
        assertTrue(SdkPref.contains("uid"));
    }

    @Test
    public void deviceHelpersOpenBrowserReportMemoryShowToast() {
        IGGNativeUtils.openBrowser("https://example.com/page");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/page", started.getDataString());

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1536 MiB of available memory reads back as 1536f, so GetMemory reports megabytes.
        info.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(1536f, IGGNativeUtils.GetMemory(), 0f);

        IGGNativeUtils.showToast("saved");
        // The toast shows only once the main looper runs what was posted to it.
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attributionSetsUserTypeOnceThenOnlyLogs() {
        IGGNativeUtils.registerAFConversionListener();
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("campaign", "spring");
        // An Organic delivery is accepted: user type 0, campaign stored, and an absent
        // media_source stored as "".
        assertTrue(AppsFlyerLib.getInstance().deliverConversionData(data));
        assertEquals(0, IGGNativeUtils.GetUserType());
        assertEquals("spring", SdkPref.getString("campaign", ""));
        assertEquals("", SdkPref.getString("media_source", ""));

        AppsFlyerLib.getInstance().unregisterConversionListener();
        IGGNativeUtils.registerAFConversionListener();
        // After unregistering and registering again, the delivery returns false and the user type
        // stays 0.
        assertFalse(AppsFlyerLib.getInstance().deliverConversionData(Collections.singletonMap("af_status", "Non-organic")));
        assertEquals(0, IGGNativeUtils.GetUserType());
    }

    @Test
    public void attributionTellsNonOrganicFromMissingStatus() {
        IGGNativeUtils.registerAFConversionListener();
        AppsFlyerLib.getInstance().deliverConversionData(Collections.singletonMap("media_source", "network_a"));
        // Data without af_status sets user type -1 and still stores media_source.
        assertEquals(-1, IGGNativeUtils.GetUserType());
        assertEquals("network_a", SdkPref.getString("media_source", ""));

        IGGNativeUtils.registerAFConversionListener();
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", "network_b");
        // Registering again without unregistering, a Non-organic delivery is accepted and sets
        // user type 1, stores UserType 1 and replaces media_source.
        assertTrue(AppsFlyerLib.getInstance().deliverConversionData(data));
        assertEquals(1, IGGNativeUtils.GetUserType());
        assertEquals(1, SdkPref.getInt("UserType", -1));
        assertEquals("network_b", SdkPref.getString("media_source", ""));
    }
}
