/*
 * Covers three helpers: localized tips chosen by game id, the web view dialog with its JavaScript
 * bridge and back button, and the signed headers of the passport parameter proxy. The dialog test
 * moves work between the main looper and a second thread to follow how the page's calls reach the
 * UI.
 */
package com.syvitia.wrapper.sdk.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.syvitia.sdk.unity.SeSUDKActivity;
import com.syvitia.util.MD5;
import com.syvitia.wrapper.sdk.R;
import com.syvitia.wrapper.sdk.account.iggpassport.view.IGGPassportParamsDefaultProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IGGWrapperCommonTest {

    @Test
    public void tipsComeInTheGameIdsLanguageWithEnglishAsFallback() {
        assertEquals("Wird geladen...", IGGLocalizationHelper.localStringByKey(RuntimeEnvironment.getApplication(), "1051050902", "loading"));
        assertEquals("Loading...", IGGLocalizationHelper.localStringByKey(RuntimeEnvironment.getApplication(), "1051010902", "loading"));
        // A game id this short gets English.
        assertEquals("Loading...", IGGLocalizationHelper.localStringByKey(RuntimeEnvironment.getApplication(), "105", "loading"));
        // A key the language lacks gives an empty string, not the English text.
        assertEquals("", IGGLocalizationHelper.localStringByKey(RuntimeEnvironment.getApplication(), "1051050902", "missing"));
    }

    @Test
    public void showDialogOpensTheUrlInTheWebViewDialogWhosePageSetsTheTitle() throws Exception {
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        IGGWebviewDialog.showDialog("https://support.example/faq");
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.wv_auth_content);
        assertEquals("https://support.example/faq", shadowOf(web).getLastLoadedUrl());
        // The object the page reaches as igg; its setTitle is called by reflection.
        Object page = shadowOf(web).getJavascriptInterface("igg");
        // JavaScript bridge calls arrive off the main thread, so the call runs on its own thread
        // and is joined before the looper is idled to apply the title change.
        Thread bridge = new Thread(() -> {
            try {
                page.getClass().getMethod("setTitle", String.class).invoke(page, "FAQ");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
        assertEquals("FAQ", ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The back row closes the dialog.
        dialog.findViewById(R.id.rl_back).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void passportHeadersAreSignedOverTheSortedParametersWithTheGameKey() {
        IGGPassportParamsDefaultProxy proxy = new IGGPassportParamsDefaultProxy(1, "1051010902", "secret", false, "2.0",
                "udid-1", "uiid-1", "agent", 0, "IGG");
        Map<String, String> heads = proxy.getHeaders("https://account.vendor.example/embed/entry?scenario=1&timezone=8");
        assertEquals("1051010902", heads.get("IGG-GameId"));
        assertEquals("udid-1", heads.get("IGG-UDID"));
        assertEquals("2.0", heads.get("IGG-Ver"));
        // The expected string holds the header values, the path as Resource without its leading
        // slash, and the query parameters, sorted by name with upper case before lower case and
        // joined by & in key=value form; the nonce is read back from the headers to rebuild it.
        String signed = "IGG-GameId=1051010902&IGG-NonceStr=" + heads.get("IGG-NonceStr") + "&IGG-UDID=udid-1&IGG-UIID=uiid-1"
                + "&Resource=embed/entry&scenario=1&timezone=8";
        // The key is the lower-case MD5 of the game id, and the signature is the MD5 of the string
        // with the key appended.
        String key = new MD5().getMD5ofStr("1051010902").toLowerCase(Locale.US);
        assertEquals(new MD5().getMD5ofStr(signed + key), heads.get("IGG-Sign"));
    }
}
