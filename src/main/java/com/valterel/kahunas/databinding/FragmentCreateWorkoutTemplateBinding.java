/*
 * Builds a holder of typed references to the views of the fragment_create_workout_template layout,
 * so callers read fields instead of looking views up by id. Callers either use an inflate method,
 * which inflates the layout and hands its root to bind, or call bind directly on a root they
 * already have. bind looks up all fourteen child views in a fixed order and calls the private
 * constructor only once every one was found; otherwise it throws a NullPointerException naming the
 * first absent id. Each field is final, so an instance keeps the views found when bind ran.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

@SuppressWarnings("unused")
public final class FragmentCreateWorkoutTemplateBinding implements ViewBinding {
  /**
   * The layout's root, typed as LinearLayout because bind casts the passed view to that type;
   * getRoot returns this exact object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addCooldownExerciseBtn;

  @NonNull
  public final TextView addWarmUpExerciseBtn;

  @NonNull
  public final TextView addWorkoutExerciseBtn;

  @NonNull
  public final RecyclerView cooldownRecyclerView;

  @NonNull
  public final TextView cooldownTitle;

  @NonNull
  public final EditText ctInstructionsEdittext;

  @NonNull
  public final MultiAutoCompleteTextView ctTagsAutoComplete;

  @NonNull
  public final EditText ctTitle;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RecyclerView templateTagsRecyclerView;

  @NonNull
  public final RecyclerView warmupRecyclerView;

  @NonNull
  public final TextView warmupTitle;

  @NonNull
  public final RecyclerView workoutRecyclerView;

  @NonNull
  public final TextView workoutTitle;

  /**
   * Private so that instances only come from bind, which has already checked that none of these
   * views is null.
   */
  private FragmentCreateWorkoutTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addCooldownExerciseBtn, @NonNull TextView addWarmUpExerciseBtn,
      @NonNull TextView addWorkoutExerciseBtn, @NonNull RecyclerView cooldownRecyclerView,
      @NonNull TextView cooldownTitle, @NonNull EditText ctInstructionsEdittext,
      @NonNull MultiAutoCompleteTextView ctTagsAutoComplete, @NonNull EditText ctTitle,
      @NonNull Button saveButton, @NonNull RecyclerView templateTagsRecyclerView,
      @NonNull RecyclerView warmupRecyclerView, @NonNull TextView warmupTitle,
      @NonNull RecyclerView workoutRecyclerView, @NonNull TextView workoutTitle) {
    this.rootView = rootView;
    this.addCooldownExerciseBtn = addCooldownExerciseBtn;
    this.addWarmUpExerciseBtn = addWarmUpExerciseBtn;
    this.addWorkoutExerciseBtn = addWorkoutExerciseBtn;
    this.cooldownRecyclerView = cooldownRecyclerView;
    this.cooldownTitle = cooldownTitle;
    this.ctInstructionsEdittext = ctInstructionsEdittext;
    this.ctTagsAutoComplete = ctTagsAutoComplete;
    this.ctTitle = ctTitle;
    this.saveButton = saveButton;
    this.templateTagsRecyclerView = templateTagsRecyclerView;
    this.warmupRecyclerView = warmupRecyclerView;
    this.warmupTitle = warmupTitle;
    this.workoutRecyclerView = workoutRecyclerView;
    this.workoutTitle = workoutTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container;
   * same as inflate(inflater, null, false).
   */
  @NonNull
  public static FragmentCreateWorkoutTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateWorkoutTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params for it, but
    // attachToRoot is false, so the inflater returns the layout root itself and attaching is left
    // to the step below.
    View root = inflater.inflate(R.layout.fragment_create_workout_template, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so with attachToParent true the view joins the parent even
      // if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateWorkoutTemplateBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read the id of the
    // lookup that failed.
    int id;
    // Any break out of this block skips the return and lands on the error path below; the block
    // never ends by falling off its end, since it finishes with a return.
    missingId: {
      id = R.id.add_cooldown_exercise_btn;
      // findChildViewById searches beneath the root rather than matching the root itself, and
      // yields null when no view with this id is found there.
      TextView addCooldownExerciseBtn = ViewBindings.findChildViewById(rootView, id);
      if (addCooldownExerciseBtn == null) {
        // Example: if this view is absent, id still holds R.id.add_cooldown_exercise_btn, so the
        // message names that id and none of the later thirteen lookups run.
        break missingId;
      }

      id = R.id.add_warm_up_exercise_btn;
      TextView addWarmUpExerciseBtn = ViewBindings.findChildViewById(rootView, id);
      if (addWarmUpExerciseBtn == null) {
        break missingId;
      }

      id = R.id.add_workout_exercise_btn;
      TextView addWorkoutExerciseBtn = ViewBindings.findChildViewById(rootView, id);
      if (addWorkoutExerciseBtn == null) {
        break missingId;
      }

      id = R.id.cooldown_recycler_view;
      RecyclerView cooldownRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownRecyclerView == null) {
        break missingId;
      }

      id = R.id.cooldown_title;
      TextView cooldownTitle = ViewBindings.findChildViewById(rootView, id);
      if (cooldownTitle == null) {
        break missingId;
      }

      id = R.id.ct_instructions_edittext;
      EditText ctInstructionsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ctInstructionsEdittext == null) {
        break missingId;
      }

      id = R.id.ct_tags_auto_complete;
      MultiAutoCompleteTextView ctTagsAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (ctTagsAutoComplete == null) {
        break missingId;
      }

      id = R.id.ct_title;
      EditText ctTitle = ViewBindings.findChildViewById(rootView, id);
      if (ctTitle == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.template_tags_recycler_view;
      RecyclerView templateTagsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (templateTagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.warmup_recycler_view;
      RecyclerView warmupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (warmupRecyclerView == null) {
        break missingId;
      }

      id = R.id.warmup_title;
      TextView warmupTitle = ViewBindings.findChildViewById(rootView, id);
      if (warmupTitle == null) {
        break missingId;
      }

      id = R.id.workout_recycler_view;
      RecyclerView workoutRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (workoutRecyclerView == null) {
        break missingId;
      }

      id = R.id.workout_title;
      TextView workoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (workoutTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a LinearLayout, even
      // when every child id was found.
      return new FragmentCreateWorkoutTemplateBinding((LinearLayout) rootView,
          addCooldownExerciseBtn, addWarmUpExerciseBtn, addWorkoutExerciseBtn, cooldownRecyclerView,
          cooldownTitle, ctInstructionsEdittext, ctTagsAutoComplete, ctTitle, saveButton,
          templateTagsRecyclerView, warmupRecyclerView, warmupTitle, workoutRecyclerView,
          workoutTitle);
    }
    // Turns the numeric id into its full resource name, such as
    // "com.valterel.kahunas:id/workout_title", so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
