/*
 * Stand-in for the Bigo Ads SDK: the video controller of a video native ad.
 */
package sg.bigo.ads.api;

public class VideoController {
    private boolean muted;

    public void mute(boolean mute) {
        muted = mute;
    }
}
