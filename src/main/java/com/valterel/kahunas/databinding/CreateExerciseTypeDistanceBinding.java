/*
 * Binds the distance, RPE and unit text fields of one layout to typed fields. inflate creates the
 * views and hands them to bind, which finds each field by id, in that order, and either returns
 * the binding or throws for the first absent one.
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
 * Holds the views of the create_exercise_type_distance layout.
 */
public final class CreateExerciseTypeDistanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText ceDistanceDistanceEdittext;

  @NonNull
  public final EditText ceDistanceRpeEdittext;

  @NonNull
  public final EditText ceDistanceUnitEdittext;

  private CreateExerciseTypeDistanceBinding(@NonNull LinearLayout rootView,
      @NonNull EditText ceDistanceDistanceEdittext, @NonNull EditText ceDistanceRpeEdittext,
      @NonNull EditText ceDistanceUnitEdittext) {
    this.rootView = rootView;
    this.ceDistanceDistanceEdittext = ceDistanceDistanceEdittext;
    this.ceDistanceRpeEdittext = ceDistanceRpeEdittext;
    this.ceDistanceUnitEdittext = ceDistanceUnitEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateExerciseTypeDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates the layout with no parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateExerciseTypeDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root; passing parent still
    // lets the inflater size it for that parent.
    View root = inflater.inflate(R.layout.create_exercise_type_distance, parent, false);
    if (attachToParent) {
      // Attaching is done by hand, which needs parent to be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateExerciseTypeDistanceBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ce_distance_distance_edittext;
      // If only the RPE field is absent, the distance check passes, id becomes the RPE id, and the
      // exception names that resource.
      EditText ceDistanceDistanceEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceDistanceDistanceEdittext == null) {
        break missingId;
      }

      id = R.id.ce_distance_rpe_edittext;
      EditText ceDistanceRpeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceDistanceRpeEdittext == null) {
        break missingId;
      }

      id = R.id.ce_distance_unit_edittext;
      EditText ceDistanceUnitEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceDistanceUnitEdittext == null) {
        break missingId;
      }

      // Built only after all three lookups succeed; a root that is not a LinearLayout fails this
      // cast.
      return new CreateExerciseTypeDistanceBinding((LinearLayout) rootView,
          ceDistanceDistanceEdittext, ceDistanceRpeEdittext, ceDistanceUnitEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
