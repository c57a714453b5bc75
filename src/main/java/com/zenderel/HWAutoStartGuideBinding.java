/*
 * Inflates or wraps the auto-start guide layout and resolves its animation view, content text and
 * hint layout by id, throwing at the first one that is missing. inflate always inflates detached,
 * adds the root to the parent only when asked, then defers to bind, which casts the root to
 * LinearLayout and builds the binding.
 */
package com.zenderel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zenderel.gamesdk.R;

/**
 * View binding for R.layout.perms_act_autostart_hw. The root is the clickable root_layout.
 */
public final class HWAutoStartGuideBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final LinearLayout hintLayout;

    private HWAutoStartGuideBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView lottieView,
                                    @NonNull TextView contentText, @NonNull LinearLayout hintLayout) {
        this.rootView = rootView;
        // rootLayout and rootView are the same object; the root view doubles as root_layout.
        this.rootLayout = rootView;
        this.lottieView = lottieView;
        this.contentText = contentText;
        this.hintLayout = hintLayout;
    }

    public static HWAutoStartGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the inflated root rather than the parent, which is what bind
        // must receive.
        View root = inflater.inflate(R.layout.perms_act_autostart_hw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HWAutoStartGuideBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup returns null the exception
        // names that exact view; later lookups are skipped.
        int id = R.id.lottie_view;
        LottieAnimationView lottieView = rootView.findViewById(id);
        if (lottieView != null) {
            id = R.id.tv_content;
            TextView contentText = rootView.findViewById(id);
            if (contentText != null) {
                id = R.id.ll_hint;
                LinearLayout hintLayout = rootView.findViewById(id);
                if (hintLayout != null) {
                    return new HWAutoStartGuideBinding((LinearLayout) rootView, lottieView, contentText, hintLayout);
                }
            }
        }
        // getResourceName turns the failed id back into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
