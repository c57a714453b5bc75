/*
 * Builds a permission row by inflating a layout with a name, a description, an icon, an action
 * view and a state view. XML attributes supply the texts, the icon, its background, its tint and
 * the initial open state. setOpen switches which of the action and state views is visible and
 * restyles the icon. setActionCallback sends taps to one Consumer, with true for the action view
 * and false for the state view or the row itself.
 */
package com.zenderel.gamesdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.zenderel.gamesdk.R;

public class PermissionItemView extends LinearLayout {

    private View stateView;
    private View actionView;
    private ImageView iconView;

    public PermissionItemView(Context context) {
        this(context, null);
    }

    public PermissionItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read after inflation because setOpen needs the child views. setOpen sets a
     * filter and background first, then the icon_bg attribute and the tint overwrite them. The
     * tint falls back to prems_i1 and is always applied, so it also replaces the white filter that
     * setOpen sets for an open row.
     */
    public PermissionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.libi_item_permission, this, true);

        TextView tvName = findViewById(R.id.perms_item_name);
        TextView tvDesc = findViewById(R.id.perms_item_desc);
        this.iconView = findViewById(R.id.perms_item_icon);
        actionView = findViewById(R.id.perms_item_action);
        stateView = findViewById(R.id.perms_item_state);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PermissionItemView);
        try {
            String name = array.getString(R.styleable.PermissionItemView_permission_item_name);
            String desc = array.getString(R.styleable.PermissionItemView_permission_item_desc);
            tvName.setText(name);
            tvDesc.setText(desc);
            boolean open = array.getBoolean(R.styleable.PermissionItemView_permission_item_open, false);
            setOpen(open);
            int resId = array.getResourceId(R.styleable.PermissionItemView_permission_item_icon, 0);
            if (resId != 0) {
                this.iconView.setImageResource(resId);
            }
            int resBgId = array.getResourceId(R.styleable.PermissionItemView_permission_item_icon_bg, 0);
            if (resBgId != 0) {
                this.iconView.setBackgroundResource(resBgId);
            }
            int color = array.getColor(R.styleable.PermissionItemView_permission_item_icon_tint, ContextCompat.getColor(context, R.color.prems_i1));
            this.iconView.setColorFilter(color);
        } finally {
            // recycle in finally returns the TypedArray even if reading an attribute throws.
            array.recycle();
        }
    }

    /**
     * Open shows the state view and a white icon on the perms_bg_c7_round background. Closed shows
     * the action view with a prems_i1 icon on perms_bg_c2_round.
     */
    public void setOpen(boolean open) {
        if (open) {
            stateView.setVisibility(VISIBLE);
            actionView.setVisibility(GONE);
            iconView.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white));
            iconView.setBackgroundResource(R.drawable.perms_bg_c7_round);
        } else {
            stateView.setVisibility(GONE);
            actionView.setVisibility(VISIBLE);
            iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.prems_i1));
            iconView.setBackgroundResource(R.drawable.perms_bg_c2_round);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Replaces any earlier click listeners on the three views. Setting a listener on the row also
     * makes the row clickable. Only a tap on the action view reports true.
     */
    public void setActionCallback(Consumer<Boolean> callback) {
        actionView.setOnClickListener(v -> {
            reportActionClick(callback, v);
        });
        stateView.setOnClickListener(v -> {
            reportStateClick(callback, v);
        });
        setOnClickListener(v -> {
            reportRootClick(callback, v);
        });
    }

    private static void reportActionClick(Consumer<Boolean> callback, View v) {
        callback.accept(true);
    }

    private static void reportStateClick(Consumer<Boolean> callback, View v) {
        callback.accept(false);
    }

    private static void reportRootClick(Consumer<Boolean> callback, View v) {
        callback.accept(false);
    }
}
