/*
 * Binds the single reps text field of one layout. Both inflate overloads finish in bind, which
 * finds the field by id and returns the binding, or throws naming that id when it is missing.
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
 * Holds the views of the create_exercise_type_reps layout.
 */
public final class CreateExerciseTypeRepsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText ceRepsRepsEdittext;

  private CreateExerciseTypeRepsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText ceRepsRepsEdittext) {
    this.rootView = rootView;
    this.ceRepsRepsEdittext = ceRepsRepsEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateExerciseTypeRepsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateExerciseTypeRepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the root of this layout, with layout params
    // taken from parent when one is given.
    View root = inflater.inflate(R.layout.create_exercise_type_reps, parent, false);
    if (attachToParent) {
      // Attaching by hand needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateExerciseTypeRepsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ce_reps_reps_edittext;
      // There is only one lookup, so a missing view always reports the reps field's id.
      EditText ceRepsRepsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceRepsRepsEdittext == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout, or this cast fails.
      return new CreateExerciseTypeRepsBinding((LinearLayout) rootView, ceRepsRepsEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
