/*
 * Shows a push message as a top-aligned banner activity. onCreate sets a shared frame layout,
 * inflates the subclass's getLayoutResId() layout into its container, routes taps on the root and
 * the close icon to dismiss(), lets the subclass fill its views through onContentReady, then
 * configures the window and slides the frame in. dismiss() slides the frame back up and finishes
 * the activity when that animation ends, while onPause finishes it at once.
 */
package com.zenderel.gamesdk.nofitication;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenderel.gamesdk.R;

public abstract class BasePushActivity extends AppCompatActivity {
    protected FrameLayout contentContainer;
    /**
     * Set from inflate with the container passed as root, so it holds the container itself
     * (fl_push_content), not the root view of the subclass layout.
     */
    protected View contentView;
    protected View pushFrame;

    /**
     * 通知: 进入
     *
     * @param targetView 执行动画的view
     * @param duration   动画时长
     */
    private void animateIn(View targetView, long duration) {
        if (targetView == null) return;
        targetView.setVisibility(View.INVISIBLE);
        // Y runs from -1 to 0 of the view's own height, so the frame starts one full height above
        // its place and slides down into it.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // Passing true makes both animations share one interpolator; the duration set on the set
        // applies to each child, and fillAfter keeps the end state.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        targetView.setAnimation(animationSet);
        targetView.startAnimation(animationSet);
    }

    /**
     * 通知: 退出
     *
     * @param targetView 执行动画的view
     * @param duration   动画时长
     * @param withAlpha  是否有透明效果
     * @param listener   监听
     */
    private void animateOut(View targetView,
                            long duration,
                            boolean withAlpha,
                            Animation.AnimationListener listener) {
        if (targetView == null) return;
        targetView.setVisibility(View.INVISIBLE);
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f);
        AnimationSet animationSet = new AnimationSet(true);
        // fillAfter holds the frame off-screen until the listener finishes the activity, so it
        // does not snap back into view in between.
        animationSet.setFillAfter(true);
        animationSet.setDuration(duration);
        if (withAlpha) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            animationSet.addAnimation(alphaAnimation);
        }
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(listener);
        targetView.setAnimation(animationSet);
        targetView.startAnimation(animationSet);
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        // Not-touch-modal lets touches outside this window reach the windows behind it, so the
        // screen underneath stays usable while the banner shows.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setAttributes(params);
    }

    public void dismiss() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        animateOut(pushFrame, 300L, true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected abstract int getLayoutResId();

    protected void onContentReady(View contentView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libi_layout_push_notification_full);
        contentContainer = findViewById(R.id.fl_push_content);
        pushFrame = findViewById(R.id.fl_push_frame);
        contentView = getLayoutInflater().inflate(getLayoutResId(), contentContainer);
        View.OnClickListener listener = v -> dismiss();
        findViewById(R.id.fl_push_root).setOnClickListener(listener);
        findViewById(R.id.iv_push_close).setOnClickListener(listener);
        onContentReady(contentView);
        configureWindow();
        animateIn(pushFrame, 300L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any activity coming to the front, including one a subclass starts on click, therefore
        // closes the banner without the exit animation.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled and never reaches the superclass's onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
