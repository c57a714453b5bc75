/*
 * View binding for the permission settings layout. inflate inflates the layout, attaches it to the
 * parent if asked, and passes it to bind. bind finds the auto-start and notification
 * PermissionItemView children and wraps them with the LinearLayout root. A missing child makes
 * bind throw a NullPointerException naming the absent resource.
 */
package com.zenderel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenderel.gamesdk.R;
import com.zenderel.gamesdk.ui.PermissionItemView;

public final class PermissionSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PermissionItemView autoStartView;

  @NonNull
  public final PermissionItemView notificationView;

  private PermissionSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull PermissionItemView autoStartView, @NonNull PermissionItemView notificationView) {
    this.rootView = rootView;
    this.autoStartView = autoStartView;
    this.notificationView = notificationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout's own root; attachToParent then adds it
    // explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.libi_activity_permission_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionSettingsBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the error after the labeled block names whichever view was
    // missing.
    int id;
    missingId: {
      id = R.id.permission_auto_start;
      PermissionItemView autoStartView = rootView.findViewById(id);
      if (autoStartView == null) {
        break missingId;
      }

      id = R.id.permission_notification;
      PermissionItemView notificationView = rootView.findViewById(id);
      if (notificationView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new PermissionSettingsBinding((LinearLayout) rootView, autoStartView,
          notificationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
