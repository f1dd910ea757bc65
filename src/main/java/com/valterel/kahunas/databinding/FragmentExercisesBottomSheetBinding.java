/*
 * Holds the LinearLayout root of the fragment_exercises_bottom_sheet layout and one nested binding
 * for the section found under the header_view_bottom id. The inflate methods inflate the layout
 * and pass its root to bind, which finds that section and hands it to
 * HeaderViewBottomsheetBinding.bind before building this object.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

@SuppressWarnings("unused")
public final class FragmentExercisesBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderViewBottomsheetBinding headerViewBottom;

  private FragmentExercisesBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderViewBottomsheetBinding headerViewBottom) {
    this.rootView = rootView;
    this.headerViewBottom = headerViewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExercisesBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExercisesBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_exercises_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExercisesBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, header_view_bottom is the only id that can reach the error path below.
    missingId: {
      id = R.id.header_view_bottom;
      View headerViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (headerViewBottom == null) {
        break missingId;
      }
      // An exception from the nested bind passes straight out of this method; only a null lookup
      // here takes the break.
      HeaderViewBottomsheetBinding binding_headerViewBottom = HeaderViewBottomsheetBinding.bind(headerViewBottom);

      return new FragmentExercisesBottomSheetBinding((LinearLayout) rootView,
          binding_headerViewBottom);
    }
    // Turns the numeric id into its full resource name, such as
    // "com.valterel.kahunas:id/header_view_bottom", so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
