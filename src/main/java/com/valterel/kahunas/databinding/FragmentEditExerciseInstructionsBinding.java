/*
 * Holds references to the views of the fragment_edit_exercise_instructions layout, where six
 * entries are bindings for nested sections and the other five are plain views. bind walks the
 * child ids in a fixed order; for a nested section it first finds that section's root view under
 * this layout, then passes it to the matching binding class's bind. Only after all eleven entries
 * are resolved does it build the object. The inflate methods just inflate the layout and delegate
 * to bind, and a missing id ends in a NullPointerException naming it.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

@SuppressWarnings("unused")
public final class FragmentEditExerciseInstructionsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view, built by EditCircuitInstructionsBinding.bind from the
   * view found under the edit_circuit_fields id.
   */
  @NonNull
  public final EditCircuitInstructionsBinding editCircuitFields;

  @NonNull
  public final EditInstructionsDistanceBinding editExerciseDistanceFields;

  @NonNull
  public final EditInstructionsKcalBinding editExerciseKcalFields;

  @NonNull
  public final LinearLayout editExerciseNameContainer;

  @NonNull
  public final EditText editExerciseNameEdittext;

  @NonNull
  public final LinearLayout editExerciseNotesContainer;

  @NonNull
  public final EditText editExerciseNotesEdittext;

  @NonNull
  public final EditInstructionsRepsBinding editExerciseRepsFields;

  @NonNull
  public final Button editExerciseSaveBtn;

  @NonNull
  public final EditInstructionsSetsRepsBinding editExerciseSetsRepsFields;

  @NonNull
  public final EditInstructionsTimeBinding editExerciseTimeFields;

  /**
   * Reached only from bind; nested bindings arrive already built and plain views already checked
   * for null.
   */
  private FragmentEditExerciseInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull EditCircuitInstructionsBinding editCircuitFields,
      @NonNull EditInstructionsDistanceBinding editExerciseDistanceFields,
      @NonNull EditInstructionsKcalBinding editExerciseKcalFields,
      @NonNull LinearLayout editExerciseNameContainer, @NonNull EditText editExerciseNameEdittext,
      @NonNull LinearLayout editExerciseNotesContainer,
      @NonNull EditText editExerciseNotesEdittext,
      @NonNull EditInstructionsRepsBinding editExerciseRepsFields,
      @NonNull Button editExerciseSaveBtn,
      @NonNull EditInstructionsSetsRepsBinding editExerciseSetsRepsFields,
      @NonNull EditInstructionsTimeBinding editExerciseTimeFields) {
    this.rootView = rootView;
    this.editCircuitFields = editCircuitFields;
    this.editExerciseDistanceFields = editExerciseDistanceFields;
    this.editExerciseKcalFields = editExerciseKcalFields;
    this.editExerciseNameContainer = editExerciseNameContainer;
    this.editExerciseNameEdittext = editExerciseNameEdittext;
    this.editExerciseNotesContainer = editExerciseNotesContainer;
    this.editExerciseNotesEdittext = editExerciseNotesEdittext;
    this.editExerciseRepsFields = editExerciseRepsFields;
    this.editExerciseSaveBtn = editExerciseSaveBtn;
    this.editExerciseSetsRepsFields = editExerciseSetsRepsFields;
    this.editExerciseTimeFields = editExerciseTimeFields;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditExerciseInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent for layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditExerciseInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToRoot is false, so the returned view is
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_edit_exercise_instructions, parent, false);
    if (attachToParent) {
      // Attaching happens before binding, so with attachToParent true the view joins the parent
      // even if bind later throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditExerciseInstructionsBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id holding the id whose lookup just returned null, which the code after
    // this block turns into the message.
    missingId: {
      id = R.id.edit_circuit_fields;
      // Looked up as a plain View because this id only locates the section's root; the typed views
      // inside it are handled by the nested binding.
      View editCircuitFields = ViewBindings.findChildViewById(rootView, id);
      if (editCircuitFields == null) {
        break missingId;
      }
      // Runs before the remaining lookups here; any exception from the nested bind leaves this
      // method at once, past the missingId path, and the later ids are never checked.
      EditCircuitInstructionsBinding binding_editCircuitFields = EditCircuitInstructionsBinding.bind(editCircuitFields);

      id = R.id.edit_exercise_distance_fields;
      View editExerciseDistanceFields = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseDistanceFields == null) {
        break missingId;
      }
      EditInstructionsDistanceBinding binding_editExerciseDistanceFields = EditInstructionsDistanceBinding.bind(editExerciseDistanceFields);

      id = R.id.edit_exercise_kcal_fields;
      View editExerciseKcalFields = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseKcalFields == null) {
        break missingId;
      }
      EditInstructionsKcalBinding binding_editExerciseKcalFields = EditInstructionsKcalBinding.bind(editExerciseKcalFields);

      id = R.id.edit_exercise_name_container;
      LinearLayout editExerciseNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseNameContainer == null) {
        break missingId;
      }

      id = R.id.edit_exercise_name_edittext;
      EditText editExerciseNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseNameEdittext == null) {
        break missingId;
      }

      id = R.id.edit_exercise_notes_container;
      LinearLayout editExerciseNotesContainer = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseNotesContainer == null) {
        break missingId;
      }

      id = R.id.edit_exercise_notes_edittext;
      EditText editExerciseNotesEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseNotesEdittext == null) {
        break missingId;
      }

      // Example: if edit_exercise_reps_fields is absent while the first seven ids exist, id holds
      // that id, the message names it, and the save button and the last two sections are never
      // looked up.
      id = R.id.edit_exercise_reps_fields;
      View editExerciseRepsFields = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseRepsFields == null) {
        break missingId;
      }
      EditInstructionsRepsBinding binding_editExerciseRepsFields = EditInstructionsRepsBinding.bind(editExerciseRepsFields);

      id = R.id.edit_exercise_save_btn;
      Button editExerciseSaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseSaveBtn == null) {
        break missingId;
      }

      id = R.id.edit_exercise_sets_reps_fields;
      View editExerciseSetsRepsFields = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseSetsRepsFields == null) {
        break missingId;
      }
      EditInstructionsSetsRepsBinding binding_editExerciseSetsRepsFields = EditInstructionsSetsRepsBinding.bind(editExerciseSetsRepsFields);

      id = R.id.edit_exercise_time_fields;
      View editExerciseTimeFields = ViewBindings.findChildViewById(rootView, id);
      if (editExerciseTimeFields == null) {
        break missingId;
      }
      EditInstructionsTimeBinding binding_editExerciseTimeFields = EditInstructionsTimeBinding.bind(editExerciseTimeFields);

      // Arguments must follow the constructor's parameter order, with each nested binding placed
      // where its section falls; the cast of the root throws ClassCastException if it is not a
      // LinearLayout.
      return new FragmentEditExerciseInstructionsBinding((LinearLayout) rootView,
          binding_editCircuitFields, binding_editExerciseDistanceFields, binding_editExerciseKcalFields, editExerciseNameContainer, editExerciseNameEdittext, editExerciseNotesContainer, editExerciseNotesEdittext, binding_editExerciseRepsFields, editExerciseSaveBtn, binding_editExerciseSetsRepsFields, binding_editExerciseTimeFields);
    }
    // Resolves the id to a name like "com.valterel.kahunas:id/edit_exercise_save_btn" for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
