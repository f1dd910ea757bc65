/*
 * Gives typed access to the ten views of the edit_instructions_sets_reps layout: a LinearLayout
 * container, a checkbox and eight EditText fields, all under a LinearLayout root. inflate creates
 * the root from the layout and calls bind. bind looks up each id in a fixed order and stops at the
 * first one that is not found. The binding is built only when all ten are present; otherwise bind
 * throws a NullPointerException carrying that id's resource name.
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
 * Holds the views of the edit_instructions_sets_reps layout.
 */
public final class EditInstructionsSetsRepsBinding implements ViewBinding {
  /**
   * The same object as the view passed to bind, kept typed as LinearLayout and handed back by
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout eeSetsRepsAdvanceContainer;

  @NonNull
  public final AppCompatCheckBox eeSetsRepsAdvanceSettingsCheckbox;

  @NonNull
  public final EditText eeSetsRepsIntensityEdittext;

  @NonNull
  public final EditText eeSetsRepsMinsEdittext;

  @NonNull
  public final EditText eeSetsRepsRepsEdittext;

  @NonNull
  public final EditText eeSetsRepsRirEdittext;

  @NonNull
  public final EditText eeSetsRepsRpeEdittext;

  @NonNull
  public final EditText eeSetsRepsSecsEdittext;

  @NonNull
  public final EditText eeSetsRepsSetsEdittext;

  @NonNull
  public final EditText eeSetsRepsTempoEdittext;

  /**
   * Private, so a binding exists only through bind, which guarantees every argument is non-null.
   */
  private EditInstructionsSetsRepsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout eeSetsRepsAdvanceContainer,
      @NonNull AppCompatCheckBox eeSetsRepsAdvanceSettingsCheckbox,
      @NonNull EditText eeSetsRepsIntensityEdittext, @NonNull EditText eeSetsRepsMinsEdittext,
      @NonNull EditText eeSetsRepsRepsEdittext, @NonNull EditText eeSetsRepsRirEdittext,
      @NonNull EditText eeSetsRepsRpeEdittext, @NonNull EditText eeSetsRepsSecsEdittext,
      @NonNull EditText eeSetsRepsSetsEdittext, @NonNull EditText eeSetsRepsTempoEdittext) {
    this.rootView = rootView;
    this.eeSetsRepsAdvanceContainer = eeSetsRepsAdvanceContainer;
    this.eeSetsRepsAdvanceSettingsCheckbox = eeSetsRepsAdvanceSettingsCheckbox;
    this.eeSetsRepsIntensityEdittext = eeSetsRepsIntensityEdittext;
    this.eeSetsRepsMinsEdittext = eeSetsRepsMinsEdittext;
    this.eeSetsRepsRepsEdittext = eeSetsRepsRepsEdittext;
    this.eeSetsRepsRirEdittext = eeSetsRepsRirEdittext;
    this.eeSetsRepsRpeEdittext = eeSetsRepsRpeEdittext;
    this.eeSetsRepsSecsEdittext = eeSetsRepsSecsEdittext;
    this.eeSetsRepsSetsEdittext = eeSetsRepsSetsEdittext;
    this.eeSetsRepsTempoEdittext = eeSetsRepsTempoEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditInstructionsSetsRepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditInstructionsSetsRepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root layout params from the
    // parent without adding it. It is added below only when asked, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.edit_instructions_sets_reps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditInstructionsSetsRepsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // The lookup order decides which id is reported: with both the container and the tempo field
      // missing, the block breaks here and the exception names ee_sets_reps_advance_container.
      id = R.id.ee_sets_reps_advance_container;
      LinearLayout eeSetsRepsAdvanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsAdvanceContainer == null) {
        break missingId;
      }

      // findChildViewById's generic result is cast to the declared type on assignment, so a view
      // with this id of another class would throw ClassCastException.
      id = R.id.ee_sets_reps_advance_settings_checkbox;
      AppCompatCheckBox eeSetsRepsAdvanceSettingsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsAdvanceSettingsCheckbox == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps_intensity_edittext;
      EditText eeSetsRepsIntensityEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsIntensityEdittext == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps_mins_edittext;
      EditText eeSetsRepsMinsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsMinsEdittext == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps_reps_edittext;
      EditText eeSetsRepsRepsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsRepsEdittext == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps_rir_edittext;
      EditText eeSetsRepsRirEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsRirEdittext == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps_rpe_edittext;
      EditText eeSetsRepsRpeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsRpeEdittext == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps_secs_edittext;
      EditText eeSetsRepsSecsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsSecsEdittext == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps__sets_edittext;
      EditText eeSetsRepsSetsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsSetsEdittext == null) {
        break missingId;
      }

      id = R.id.ee_sets_reps_tempo_edittext;
      EditText eeSetsRepsTempoEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeSetsRepsTempoEdittext == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeeded, so every field passed here is non-null; the
      // root cast fails with ClassCastException if the root is another view type.
      return new EditInstructionsSetsRepsBinding((LinearLayout) rootView,
          eeSetsRepsAdvanceContainer, eeSetsRepsAdvanceSettingsCheckbox,
          eeSetsRepsIntensityEdittext, eeSetsRepsMinsEdittext, eeSetsRepsRepsEdittext,
          eeSetsRepsRirEdittext, eeSetsRepsRpeEdittext, eeSetsRepsSecsEdittext,
          eeSetsRepsSetsEdittext, eeSetsRepsTempoEdittext);
    }
    // id still holds the last id assigned before the break, which is the one whose lookup returned
    // null; getResourceName turns it into a package-qualified name such as one ending in
    // id/ee_sets_reps_rpe_edittext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
