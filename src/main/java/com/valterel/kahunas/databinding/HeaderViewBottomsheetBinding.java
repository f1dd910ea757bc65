/*
 * Binds the header_view_bottomsheet layout's close ImageButton and title TextView, under a
 * LinearLayout root, to typed fields. Either inflate overload creates the root and calls bind.
 * bind looks the two views up in order and returns a binding only if both exist; otherwise it
 * throws a NullPointerException naming the first id it missed.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * Holds the views of the header_view_bottomsheet layout: the sheet title and its close button.
 */
public final class HeaderViewBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtnBottom;

  @NonNull
  public final TextView headerMainTitleBottom;

  private HeaderViewBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeBtnBottom, @NonNull TextView headerMainTitleBottom) {
    this.rootView = rootView;
    this.closeBtnBottom = closeBtnBottom;
    this.headerMainTitleBottom = headerMainTitleBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderViewBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderViewBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only contributes layout params; the explicit addView
    // below runs when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.header_view_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderViewBottomsheetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Checked first, so with both views absent the reported id is close_btn_bottom rather than
      // header_main_title_bottom.
      id = R.id.close_btn_bottom;
      ImageButton closeBtnBottom = ViewBindings.findChildViewById(rootView, id);
      if (closeBtnBottom == null) {
        break missingId;
      }

      id = R.id.header_main_title_bottom;
      TextView headerMainTitleBottom = ViewBindings.findChildViewById(rootView, id);
      if (headerMainTitleBottom == null) {
        break missingId;
      }

      return new HeaderViewBottomsheetBinding((LinearLayout) rootView, closeBtnBottom,
          headerMainTitleBottom);
    }
    // getResourceName gives the package-qualified name ending in id/header_main_title_bottom when
    // only the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
