/*
 * Binds the third auto-start guide layout, whose root is a FrameLayout holding a content text, a
 * close control and an animation view. inflate takes no parent and never attaches; bind resolves
 * the three ids in order and throws on the first missing one.
 */
package com.zenderel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zenderel.gamesdk.R;

/**
 * View binding for R.layout.perms_act_autostart_other.
 */
public final class OtherAutoStartGuideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final View closeButton;
    @NonNull
    public final LottieAnimationView lottieView;

    private OtherAutoStartGuideBinding(@NonNull FrameLayout rootView, @NonNull TextView contentText,
                                       @NonNull View closeButton, @NonNull LottieAnimationView lottieView) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.closeButton = closeButton;
        this.lottieView = lottieView;
    }

    public static OtherAutoStartGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's own layout parameters are not applied, and the root comes
        // back unattached.
        return bind(inflater.inflate(R.layout.perms_act_autostart_other, null, false));
    }

    @NonNull
    public static OtherAutoStartGuideBinding bind(@NonNull View rootView) {
        int id = R.id.tv_content;
        TextView contentText = rootView.findViewById(id);
        if (contentText != null) {
            id = R.id.iv_close;
            // The close control is kept as a plain View, so any view type with id iv_close
            // satisfies it.
            View closeButton = rootView.findViewById(id);
            if (closeButton != null) {
                id = R.id.lottie_view;
                LottieAnimationView lottieView = rootView.findViewById(id);
                if (lottieView != null) {
                    return new OtherAutoStartGuideBinding((FrameLayout) rootView, contentText, closeButton, lottieView);
                }
            }
        }
        // id names whichever lookup failed, so the message reports that view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
