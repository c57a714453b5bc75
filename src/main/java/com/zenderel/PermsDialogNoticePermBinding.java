/*
 * View binding for the perms_dialog_notice_perm layout. Its fields and lookup order match the
 * autostart-permission binding but point into a different layout. inflate builds the tree, and
 * bind resolves the seven required children or throws naming the first one absent. getRoot returns
 * the RelativeLayout root, and all fields are final and set only through the private constructor.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenderel.gamesdk.R;

public final class PermsDialogNoticePermBinding implements ViewBinding {
    /**
     * Bound to R.id.action_close.
     */
    @NonNull
    public final LinearLayout actionCloseLayout;
    /**
     * Bound to R.id.action_open.
     */
    @NonNull
    public final TextView actionOpenText;
    /**
     * Bound to R.id.close_tip.
     */
    @NonNull
    public final TextView closeTipText;
    /**
     * Bound to R.id.ll_tip.
     */
    @NonNull
    public final LinearLayout tipLayout;
    @NonNull
    public final TextView permissionDescText;
    @NonNull
    public final TextView permissionNameText;
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Bound to R.id.update_content, which must be a LinearLayoutCompat.
     */
    @NonNull
    public final LinearLayoutCompat updateContentLayout;

    private PermsDialogNoticePermBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout actionCloseLayout, @NonNull TextView actionOpenText, @NonNull TextView closeTipText, @NonNull LinearLayout tipLayout, @NonNull TextView permissionDescText, @NonNull TextView permissionNameText, @NonNull LinearLayoutCompat updateContentLayout) {
        this.rootView = rootView;
        this.actionCloseLayout = actionCloseLayout;
        this.actionOpenText = actionOpenText;
        this.closeTipText = closeTipText;
        this.tipLayout = tipLayout;
        this.permissionDescText = permissionDescText;
        this.permissionNameText = permissionNameText;
        this.updateContentLayout = updateContentLayout;
    }

    public static PermsDialogNoticePermBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static PermsDialogNoticePermBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so the returned view is the layout root rather than parent.
        // It is added to parent by hand when attachToParent is set, so parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.perms_dialog_notice_perm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermsDialogNoticePermBinding bind(@NonNull View rootView) {
        // Each step records its id before the lookup, so the NullPointerException names exactly
        // the first missing child.
        int id = R.id.action_close;
        LinearLayout actionCloseLayout = rootView.findViewById(R.id.action_close);
        if (actionCloseLayout != null) {
            id = R.id.action_open;
            TextView actionOpenText = rootView.findViewById(R.id.action_open);
            if (actionOpenText != null) {
                id = R.id.close_tip;
                TextView closeTipText = rootView.findViewById(R.id.close_tip);
                if (closeTipText != null) {
                    id = R.id.ll_tip;
                    LinearLayout tipLayout = rootView.findViewById(R.id.ll_tip);
                    if (tipLayout != null) {
                        id = R.id.permission_desc;
                        TextView permissionDescText = rootView.findViewById(R.id.permission_desc);
                        if (permissionDescText != null) {
                            id = R.id.permission_name;
                            TextView permissionNameText = rootView.findViewById(R.id.permission_name);
                            if (permissionNameText != null) {
                                id = R.id.update_content;
                                LinearLayoutCompat updateContentLayout = rootView.findViewById(R.id.update_content);
                                if (updateContentLayout != null) {
                                    // Reached only when no lookup returned null. The root must be
                                    // a RelativeLayout, or this cast throws ClassCastException.
                                    return new PermsDialogNoticePermBinding((RelativeLayout) rootView, actionCloseLayout, actionOpenText, closeTipText, tipLayout, permissionDescText, permissionNameText, updateContentLayout);
                                }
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
