/*
 * Binds the ten child views of the sets-and-reps layout: a container, a checkbox and eight text
 * fields for intensity, minutes, reps, RIR, RPE, seconds, sets and tempo. Both inflate overloads
 * pass the new views to bind, which looks each one up by id in a fixed order. The binding is built
 * only when every lookup succeeds. Otherwise bind throws with the resource name of the first id
 * that found nothing, so the order of the checks decides which id is reported.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * Holds the views of the create_exercise_type_sets_reps layout (fields of a sets and reps exercise).
 */
public final class CreateExerciseTypeSetsRepsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view found under this id must be a LinearLayout; bind's assignment casts the lookup
   * result, so another view type fails there.
   */
  @NonNull
  public final LinearLayout ceAdvanceSettingsContainer;

  /**
   * Same rule for the checkbox: the view with its id must be an AppCompatCheckBox or a subclass.
   */
  @NonNull
  public final AppCompatCheckBox ceSetsRepsAdvanceSettingsCheckbox;

  @NonNull
  public final EditText ceSetsRepsIntensityEdittext;

  @NonNull
  public final EditText ceSetsRepsMinsEdittext;

  @NonNull
  public final EditText ceSetsRepsRepsEdittext;

  @NonNull
  public final EditText ceSetsRepsRirEdittext;

  @NonNull
  public final EditText ceSetsRepsRpeEdittext;

  @NonNull
  public final EditText ceSetsRepsSecsEdittext;

  @NonNull
  public final EditText ceSetsRepsSetsEdittext;

  @NonNull
  public final EditText ceSetsRepsTempoEdittext;

  /**
   * Private: instances come only from bind, after all ten views were found.
   */
  private CreateExerciseTypeSetsRepsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ceAdvanceSettingsContainer,
      @NonNull AppCompatCheckBox ceSetsRepsAdvanceSettingsCheckbox,
      @NonNull EditText ceSetsRepsIntensityEdittext, @NonNull EditText ceSetsRepsMinsEdittext,
      @NonNull EditText ceSetsRepsRepsEdittext, @NonNull EditText ceSetsRepsRirEdittext,
      @NonNull EditText ceSetsRepsRpeEdittext, @NonNull EditText ceSetsRepsSecsEdittext,
      @NonNull EditText ceSetsRepsSetsEdittext, @NonNull EditText ceSetsRepsTempoEdittext) {
    this.rootView = rootView;
    this.ceAdvanceSettingsContainer = ceAdvanceSettingsContainer;
    this.ceSetsRepsAdvanceSettingsCheckbox = ceSetsRepsAdvanceSettingsCheckbox;
    this.ceSetsRepsIntensityEdittext = ceSetsRepsIntensityEdittext;
    this.ceSetsRepsMinsEdittext = ceSetsRepsMinsEdittext;
    this.ceSetsRepsRepsEdittext = ceSetsRepsRepsEdittext;
    this.ceSetsRepsRirEdittext = ceSetsRepsRirEdittext;
    this.ceSetsRepsRpeEdittext = ceSetsRepsRpeEdittext;
    this.ceSetsRepsSecsEdittext = ceSetsRepsSecsEdittext;
    this.ceSetsRepsSetsEdittext = ceSetsRepsSetsEdittext;
    this.ceSetsRepsTempoEdittext = ceSetsRepsTempoEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateExerciseTypeSetsRepsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateExerciseTypeSetsRepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns this layout's root; a non-null
    // parent only provides its layout params.
    View root = inflater.inflate(R.layout.create_exercise_type_sets_reps, parent, false);
    if (attachToParent) {
      // Attaching is done here instead, which needs parent to be non-null whenever attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateExerciseTypeSetsRepsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ce_advance_settings_container;
      // The container is checked first, so it is reported even when later views are missing as
      // well.
      LinearLayout ceAdvanceSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ceAdvanceSettingsContainer == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_advance_settings_checkbox;
      AppCompatCheckBox ceSetsRepsAdvanceSettingsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsAdvanceSettingsCheckbox == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_intensity_edittext;
      // The text fields after the checkbox are looked up in alphabetical order of their ids. For
      // example, with both tempo and RIR missing, the RIR id is reported because it is checked
      // first.
      EditText ceSetsRepsIntensityEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsIntensityEdittext == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_mins_edittext;
      EditText ceSetsRepsMinsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsMinsEdittext == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_reps_edittext;
      EditText ceSetsRepsRepsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsRepsEdittext == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_rir_edittext;
      EditText ceSetsRepsRirEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsRirEdittext == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_rpe_edittext;
      EditText ceSetsRepsRpeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsRpeEdittext == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_secs_edittext;
      EditText ceSetsRepsSecsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsSecsEdittext == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_sets_edittext;
      EditText ceSetsRepsSetsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsSetsEdittext == null) {
        break missingId;
      }

      id = R.id.ce_sets_reps_tempo_edittext;
      EditText ceSetsRepsTempoEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsTempoEdittext == null) {
        break missingId;
      }

      // Argument order follows the constructor's parameter order, which matches the lookups.
      // Swapping two EditText arguments would still compile and bind the wrong fields.
      return new CreateExerciseTypeSetsRepsBinding((LinearLayout) rootView,
          ceAdvanceSettingsContainer, ceSetsRepsAdvanceSettingsCheckbox,
          ceSetsRepsIntensityEdittext, ceSetsRepsMinsEdittext, ceSetsRepsRepsEdittext,
          ceSetsRepsRirEdittext, ceSetsRepsRpeEdittext, ceSetsRepsSecsEdittext,
          ceSetsRepsSetsEdittext, ceSetsRepsTempoEdittext);
    }
    // Reached only through a break, so id holds the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
