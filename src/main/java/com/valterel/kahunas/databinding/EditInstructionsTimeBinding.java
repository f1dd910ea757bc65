/*
 * Binds the five EditText fields of the edit_instructions_time layout to typed fields on a
 * LinearLayout root. The inflate overloads create that root and delegate to bind. bind checks each
 * id in turn and returns a binding only when all five are found; the first missing one ends the
 * search and is named in a NullPointerException.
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
 * Holds the views of the edit_instructions_time layout.
 */
public final class EditInstructionsTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editExerciseTimeRpeEdittext;

  @NonNull
  public final EditText eeTimeHeartrateEdittext;

  @NonNull
  public final EditText eeTimeMinsEdittext;

  @NonNull
  public final EditText eeTimeRepsEdittext;

  @NonNull
  public final EditText eeTimeSecsEdittext;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private EditInstructionsTimeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editExerciseTimeRpeEdittext, @NonNull EditText eeTimeHeartrateEdittext,
      @NonNull EditText eeTimeMinsEdittext, @NonNull EditText eeTimeRepsEdittext,
      @NonNull EditText eeTimeSecsEdittext) {
    this.rootView = rootView;
    this.editExerciseTimeRpeEdittext = editExerciseTimeRpeEdittext;
    this.eeTimeHeartrateEdittext = eeTimeHeartrateEdittext;
    this.eeTimeMinsEdittext = eeTimeMinsEdittext;
    this.eeTimeRepsEdittext = eeTimeRepsEdittext;
    this.eeTimeSecsEdittext = eeTimeSecsEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditInstructionsTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditInstructionsTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving the add to the explicit addView; attachToParent true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.edit_instructions_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditInstructionsTimeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // The rpe field is checked first, so if it and any later field are both absent, its id is
      // the one reported.
      id = R.id.edit_exercise_time_rpe_edittext;
      EditText editExerciseTimeRpeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseTimeRpeEdittext == null) {
        break missingId;
      }

      id = R.id.ee_time_heartrate_edittext;
      EditText eeTimeHeartrateEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeTimeHeartrateEdittext == null) {
        break missingId;
      }

      id = R.id.ee_time_mins_edittext;
      EditText eeTimeMinsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeTimeMinsEdittext == null) {
        break missingId;
      }

      id = R.id.ee_time_reps_edittext;
      EditText eeTimeRepsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeTimeRepsEdittext == null) {
        break missingId;
      }

      id = R.id.ee_time_secs_edittext;
      EditText eeTimeSecsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeTimeSecsEdittext == null) {
        break missingId;
      }

      // All five locals are non-null here; the cast requires the root view to be a LinearLayout.
      return new EditInstructionsTimeBinding((LinearLayout) rootView, editExerciseTimeRpeEdittext,
          eeTimeHeartrateEdittext, eeTimeMinsEdittext, eeTimeRepsEdittext, eeTimeSecsEdittext);
    }
    // The id variable is the one that failed, since each step assigns it just before its lookup;
    // its resource name, not the raw int, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
