/*
 * View binding for perms_dialog_perm_user_check. Its root is a FrameLayout holding a Lottie
 * animation and yes and no text views. bind checks the three children in order and throws with the
 * name of the first missing id. The root itself is not looked up by id.
 */
package com.zenderel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zenderel.gamesdk.R;

public final class PermsDialogPermUserCheckBinding implements ViewBinding {
    /**
     * The same FrameLayout object as rootView.
     */
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView noText;
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView yesText;

    private PermsDialogPermUserCheckBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull LottieAnimationView lottieView, @NonNull TextView noText, @NonNull TextView yesText) {
        this.rootView = rootView;
        this.container = container;
        this.lottieView = lottieView;
        this.noText = noText;
        this.yesText = yesText;
    }

    public static PermsDialogPermUserCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static PermsDialogPermUserCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the layout root. It is added to parent only when
        // attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.perms_dialog_perm_user_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermsDialogPermUserCheckBinding bind(@NonNull View rootView) {
        // The root serves as both rootView and container, so both fields refer to one object. A
        // root that is not a FrameLayout throws ClassCastException here, before any lookup.
        FrameLayout container = (FrameLayout) rootView;
        // id tracks the child being looked up, so the exception names the first one missing.
        int id = R.id.lottie_view;
        LottieAnimationView lottieView = rootView.findViewById(R.id.lottie_view);
        if (lottieView != null) {
            id = R.id.tv_no;
            TextView noText = rootView.findViewById(R.id.tv_no);
            if (noText != null) {
                id = R.id.tv_yes;
                TextView yesText = rootView.findViewById(R.id.tv_yes);
                if (yesText != null) {
                    return new PermsDialogPermUserCheckBinding(container, container, lottieView, noText, yesText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
