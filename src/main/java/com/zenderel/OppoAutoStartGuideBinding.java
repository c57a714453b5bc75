/*
 * Builds the binding for this auto-start guide layout: the root plus its content text, app icon
 * and app name text, each of them required. inflate inflates without attaching, adds the root to
 * the parent only when asked, and passes it to bind, which checks the three ids in turn and casts
 * the root to LinearLayout.
 */
package com.zenderel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenderel.gamesdk.R;

/**
 * View binding for R.layout.perms_act_autostart_oppo. The root is the clickable root_layout.
 */
public final class OppoAutoStartGuideBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final ImageView appIcon;
    @NonNull
    public final TextView appNameText;

    private OppoAutoStartGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView contentText,
                                      @NonNull ImageView appIcon, @NonNull TextView appNameText) {
        this.rootView = rootView;
        // The root is stored twice: rootLayout names the same LinearLayout as rootView.
        this.rootLayout = rootView;
        this.contentText = contentText;
        this.appIcon = appIcon;
        this.appNameText = appNameText;
    }

    public static OppoAutoStartGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the returned view the layout root; passing true would return
        // the parent instead.
        View root = inflater.inflate(R.layout.perms_act_autostart_oppo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OppoAutoStartGuideBinding bind(@NonNull View rootView) {
        // Each lookup first writes its id into id, so a failed check leaves id pointing at the
        // missing view.
        int id = R.id.tv_content;
        TextView contentText = rootView.findViewById(id);
        if (contentText != null) {
            id = R.id.iv_app_icon;
            ImageView appIcon = rootView.findViewById(id);
            if (appIcon != null) {
                id = R.id.tv_app_name;
                TextView appNameText = rootView.findViewById(id);
                if (appNameText != null) {
                    // The cast requires the layout's root to be a LinearLayout; any other root
                    // throws ClassCastException here.
                    return new OppoAutoStartGuideBinding((LinearLayout) rootView, contentText, appIcon, appNameText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
