/*
 * Binds the single kcal text field of one layout. Inflating leads to bind, which looks the field
 * up by id and returns the binding, or throws with that id's resource name when the field is
 * absent.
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
 * Holds the views of the create_exercise_type_kcal layout.
 */
public final class CreateExerciseTypeKcalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText ceKcalKcalEdittext;

  private CreateExerciseTypeKcalBinding(@NonNull LinearLayout rootView,
      @NonNull EditText ceKcalKcalEdittext) {
    this.rootView = rootView;
    this.ceKcalKcalEdittext = ceKcalKcalEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateExerciseTypeKcalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateExerciseTypeKcalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself because attachToRoot is false; a given parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.create_exercise_type_kcal, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateExerciseTypeKcalBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ce_kcal_kcal_edittext;
      // With one view, the reported id can only be the kcal field's id.
      EditText ceKcalKcalEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceKcalKcalEdittext == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new CreateExerciseTypeKcalBinding((LinearLayout) rootView, ceKcalKcalEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
