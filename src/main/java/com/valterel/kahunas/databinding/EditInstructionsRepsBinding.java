/*
 * Wraps the edit_instructions_reps layout, whose LinearLayout root holds a single EditText, behind
 * one typed field. inflate builds the root from the layout and hands it to bind. bind looks the
 * EditText up by id and either returns a binding holding root and field, or throws a
 * NullPointerException naming the id it could not find.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * Holds the views of the edit_instructions_reps layout.
 */
public final class EditInstructionsRepsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText eeRepsRepsEdittext;

  private EditInstructionsRepsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText eeRepsRepsEdittext) {
    this.rootView = rootView;
    this.eeRepsRepsEdittext = eeRepsRepsEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditInstructionsRepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditInstructionsRepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout params; the view is added by
    // hand when attachToParent is true, which fails if parent is null.
    View root = inflater.inflate(R.layout.edit_instructions_reps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditInstructionsRepsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ee_reps_reps_edittext;
      EditText eeRepsRepsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeRepsRepsEdittext == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws.
      return new EditInstructionsRepsBinding((LinearLayout) rootView, eeRepsRepsEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
