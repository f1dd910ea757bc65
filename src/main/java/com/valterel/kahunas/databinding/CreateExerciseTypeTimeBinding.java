/*
 * Binds five text fields of the time layout: heart rate, minutes, reps, RPE and seconds. Each
 * inflate path ends in bind, which looks up the fields by id in that order and builds the binding
 * only when all are present, otherwise throwing with the name of the first absent id.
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
 * Holds the views of the create_exercise_type_time layout.
 */
public final class CreateExerciseTypeTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText ceTimeHeartRateEdittext;

  @NonNull
  public final EditText ceTimeMinsEdittext;

  @NonNull
  public final EditText ceTimeRepsEdittext;

  @NonNull
  public final EditText ceTimeRpeEdittext;

  @NonNull
  public final EditText ceTimeSecsEdittext;

  /**
   * Only bind calls this, after every lookup succeeded.
   */
  private CreateExerciseTypeTimeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText ceTimeHeartRateEdittext, @NonNull EditText ceTimeMinsEdittext,
      @NonNull EditText ceTimeRepsEdittext, @NonNull EditText ceTimeRpeEdittext,
      @NonNull EditText ceTimeSecsEdittext) {
    this.rootView = rootView;
    this.ceTimeHeartRateEdittext = ceTimeHeartRateEdittext;
    this.ceTimeMinsEdittext = ceTimeMinsEdittext;
    this.ceTimeRepsEdittext = ceTimeRepsEdittext;
    this.ceTimeRpeEdittext = ceTimeRpeEdittext;
    this.ceTimeSecsEdittext = ceTimeSecsEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateExerciseTypeTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateExerciseTypeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the inflater return this layout's root; parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.create_exercise_type_time, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateExerciseTypeTimeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ce_time_heart_rate_edittext;
      // Heart rate is checked first, so if it and the seconds field are both absent, the
      // heart-rate id is the one reported.
      EditText ceTimeHeartRateEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceTimeHeartRateEdittext == null) {
        break missingId;
      }

      id = R.id.ce_time_mins_edittext;
      EditText ceTimeMinsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceTimeMinsEdittext == null) {
        break missingId;
      }

      id = R.id.ce_time_reps_edittext;
      // As with every field here, the view found must really be an EditText, because the
      // assignment casts the lookup result.
      EditText ceTimeRepsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceTimeRepsEdittext == null) {
        break missingId;
      }

      id = R.id.ce_time_rpe_edittext;
      EditText ceTimeRpeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceTimeRpeEdittext == null) {
        break missingId;
      }

      id = R.id.ce_time_secs_edittext;
      EditText ceTimeSecsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceTimeSecsEdittext == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast.
      return new CreateExerciseTypeTimeBinding((LinearLayout) rootView, ceTimeHeartRateEdittext,
          ceTimeMinsEdittext, ceTimeRepsEdittext, ceTimeRpeEdittext, ceTimeSecsEdittext);
    }
    // id here is the one whose lookup just failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
