/*
 * View binding for the perms_act_guide_usage layout. inflate builds the view tree, and bind looks
 * up each required child by id. bind fails with the resource name of the first missing id, and
 * getRoot returns the RelativeLayout root. All fields are final and are set only by bind through
 * the private constructor.
 */
package com.zenderel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zenderel.gamesdk.R;

public final class PermsActGuideUsageBinding implements ViewBinding {
    @NonNull
    public final AppCompatCheckBox cbOpen;
    @NonNull
    public final LinearLayout hintLayout;
    /**
     * Bound to R.id.iv_close.
     */
    @NonNull
    public final AppCompatImageView iconLock;
    /**
     * Bound to R.id.iv_hand.
     */
    @NonNull
    public final AppCompatImageView iconTap;
    /**
     * Bound to R.id.tv_permission_name; permissionTitle is bound to R.id.tv_title.
     */
    @NonNull
    public final TextView permissionName;
    @NonNull
    public final TextView permissionTitle;
    @NonNull
    private final RelativeLayout rootView;

    private PermsActGuideUsageBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatCheckBox cbOpen, @NonNull LinearLayout hintLayout, @NonNull AppCompatImageView iconLock, @NonNull AppCompatImageView iconTap, @NonNull TextView permissionName, @NonNull TextView permissionTitle) {
        this.rootView = rootView;
        this.cbOpen = cbOpen;
        this.hintLayout = hintLayout;
        this.iconLock = iconLock;
        this.iconTap = iconTap;
        this.permissionName = permissionName;
        this.permissionTitle = permissionTitle;
    }

    public static PermsActGuideUsageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static PermsActGuideUsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so bind always receives the layout's own root. The
        // root is added to parent afterwards only when asked, and parent must then be non-null.
        View root = inflater.inflate(R.layout.perms_act_guide_usage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermsActGuideUsageBinding bind(@NonNull View rootView) {
        // id follows the view being looked up, so the exception names the first missing view.
        // Lookups run in this order and stop at the first null.
        int id = R.id.cb_open;
        AppCompatCheckBox cbOpen = rootView.findViewById(R.id.cb_open);
        if (cbOpen != null) {
            id = R.id.hint;
            LinearLayout hintLayout = rootView.findViewById(R.id.hint);
            if (hintLayout != null) {
                id = R.id.iv_close;
                AppCompatImageView iconLock = rootView.findViewById(R.id.iv_close);
                if (iconLock != null) {
                    id = R.id.iv_hand;
                    AppCompatImageView iconTap = rootView.findViewById(R.id.iv_hand);
                    if (iconTap != null) {
                        id = R.id.tv_permission_name;
                        TextView permissionName = rootView.findViewById(R.id.tv_permission_name);
                        if (permissionName != null) {
                            id = R.id.tv_title;
                            TextView permissionTitle = rootView.findViewById(R.id.tv_title);
                            if (permissionTitle != null) {
                                // rootView is cast to RelativeLayout, so a layout with another
                                // root type throws ClassCastException here.
                                return new PermsActGuideUsageBinding((RelativeLayout) rootView, cbOpen, hintLayout, iconLock, iconTap, permissionName, permissionTitle);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
