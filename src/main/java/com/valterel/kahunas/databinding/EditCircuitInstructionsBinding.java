/*
 * Binds the minutes, rounds and seconds text fields of the circuit-instructions layout. inflate
 * builds the views and bind looks each field up by id in that order, returning the binding when
 * all three exist and otherwise throwing with the first missing id's resource name.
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
 * Holds the views of the edit_circuit_instructions layout (rounds and rest of a circuit).
 */
public final class EditCircuitInstructionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText ecMinsEdittext;

  @NonNull
  public final EditText ecRoundsEdittext;

  @NonNull
  public final EditText ecSecsEdittext;

  private EditCircuitInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText ecMinsEdittext, @NonNull EditText ecRoundsEdittext,
      @NonNull EditText ecSecsEdittext) {
    this.rootView = rootView;
    this.ecMinsEdittext = ecMinsEdittext;
    this.ecRoundsEdittext = ecRoundsEdittext;
    this.ecSecsEdittext = ecSecsEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCircuitInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCircuitInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false; parent contributes
    // layout params only.
    View root = inflater.inflate(R.layout.edit_circuit_instructions, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCircuitInstructionsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ec_mins_edittext;
      EditText ecMinsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ecMinsEdittext == null) {
        break missingId;
      }

      id = R.id.ec_rounds_edittext;
      // With minutes present and rounds absent, this check breaks and the rounds id is named in
      // the exception.
      EditText ecRoundsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ecRoundsEdittext == null) {
        break missingId;
      }

      id = R.id.ec_secs_edittext;
      EditText ecSecsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ecSecsEdittext == null) {
        break missingId;
      }

      // Constructed only once all three views were found; the root must be a LinearLayout for the
      // cast.
      return new EditCircuitInstructionsBinding((LinearLayout) rootView, ecMinsEdittext,
          ecRoundsEdittext, ecSecsEdittext);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
