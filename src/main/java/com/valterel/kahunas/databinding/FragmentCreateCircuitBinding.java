/*
 * Binds the fourteen required child views of one inflated layout to final, typed fields. Both
 * inflate overloads funnel into bind, which checks each id in turn, keeps the found views in
 * locals, and calls the private constructor only after the last check passes. A failed check skips
 * the constructor entirely and ends in a NullPointerException naming the view it could not find. A
 * caller therefore either gets every field set or gets no object at all.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentCreateCircuitBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot can return that type; bind casts the inflated root to match.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton ccAddExerciseButton;

  @NonNull
  public final EditText ccCircuitTitle;

  @NonNull
  public final RecyclerView ccExerciseRecyclerview;

  @NonNull
  public final EditText ccInstructionsEdittext;

  @NonNull
  public final EditText ccMinEdittext;

  @NonNull
  public final TextView ccMinTitle;

  @NonNull
  public final EditText ccNumberOfRounds;

  @NonNull
  public final Button ccSaveButton;

  @NonNull
  public final EditText ccSecsEdittext;

  @NonNull
  public final TextView ccSecsTitle;

  @NonNull
  public final MultiAutoCompleteTextView ccTagsAutoComplete;

  @NonNull
  public final TextView ccTagsTitle;

  @NonNull
  public final RecyclerView circuitTagsRecyclerView;

  /**
   * Though a layout helper, the guideline is looked up like any other view, so leaving it out of
   * the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Private: bind is the only caller, and it passes non-null views for every parameter.
   */
  private FragmentCreateCircuitBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton ccAddExerciseButton, @NonNull EditText ccCircuitTitle,
      @NonNull RecyclerView ccExerciseRecyclerview, @NonNull EditText ccInstructionsEdittext,
      @NonNull EditText ccMinEdittext, @NonNull TextView ccMinTitle,
      @NonNull EditText ccNumberOfRounds, @NonNull Button ccSaveButton,
      @NonNull EditText ccSecsEdittext, @NonNull TextView ccSecsTitle,
      @NonNull MultiAutoCompleteTextView ccTagsAutoComplete, @NonNull TextView ccTagsTitle,
      @NonNull RecyclerView circuitTagsRecyclerView, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.ccAddExerciseButton = ccAddExerciseButton;
    this.ccCircuitTitle = ccCircuitTitle;
    this.ccExerciseRecyclerview = ccExerciseRecyclerview;
    this.ccInstructionsEdittext = ccInstructionsEdittext;
    this.ccMinEdittext = ccMinEdittext;
    this.ccMinTitle = ccMinTitle;
    this.ccNumberOfRounds = ccNumberOfRounds;
    this.ccSaveButton = ccSaveButton;
    this.ccSecsEdittext = ccSecsEdittext;
    this.ccSecsTitle = ccSecsTitle;
    this.ccTagsAutoComplete = ccTagsAutoComplete;
    this.ccTagsTitle = ccTagsTitle;
    this.circuitTagsRecyclerView = circuitTagsRecyclerView;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateCircuitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateCircuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, when given, only supplies layout params. Because
    // attaching is done by the addView below, attachToParent true with a null parent fails with
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_create_circuit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateCircuitBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below, reporting its id.
    int id;
    // The labeled block's only normal exit is the return at its end, so control reaches the code
    // after the block only through a break, that is, only when a view is missing.
    missingId: {
      // id is set before each lookup so that on a break it still holds the id that failed. The
      // checks run in alphabetical order of id name, so if cc_min_title and cc_save_button are
      // both absent, cc_min_title is the one reported and later ids are never looked up.
      id = R.id.cc_add_exercise_button;
      MaterialButton ccAddExerciseButton = ViewBindings.findChildViewById(rootView, id);
      if (ccAddExerciseButton == null) {
        break missingId;
      }

      id = R.id.cc_circuit_title;
      EditText ccCircuitTitle = ViewBindings.findChildViewById(rootView, id);
      if (ccCircuitTitle == null) {
        break missingId;
      }

      id = R.id.cc_exercise_recyclerview;
      RecyclerView ccExerciseRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (ccExerciseRecyclerview == null) {
        break missingId;
      }

      id = R.id.cc_instructions_edittext;
      EditText ccInstructionsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ccInstructionsEdittext == null) {
        break missingId;
      }

      id = R.id.cc_min_edittext;
      EditText ccMinEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ccMinEdittext == null) {
        break missingId;
      }

      id = R.id.cc_min_title;
      TextView ccMinTitle = ViewBindings.findChildViewById(rootView, id);
      if (ccMinTitle == null) {
        break missingId;
      }

      id = R.id.cc_number_of_rounds;
      EditText ccNumberOfRounds = ViewBindings.findChildViewById(rootView, id);
      if (ccNumberOfRounds == null) {
        break missingId;
      }

      id = R.id.cc_save_button;
      // findChildViewById is generic and its result is cast to the declared type, so a view of an
      // unrelated class at this id throws ClassCastException rather than being treated as missing.
      Button ccSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (ccSaveButton == null) {
        break missingId;
      }

      id = R.id.cc_secs_edittext;
      EditText ccSecsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ccSecsEdittext == null) {
        break missingId;
      }

      id = R.id.cc_secs_title;
      TextView ccSecsTitle = ViewBindings.findChildViewById(rootView, id);
      if (ccSecsTitle == null) {
        break missingId;
      }

      id = R.id.cc_tags_auto_complete;
      MultiAutoCompleteTextView ccTagsAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (ccTagsAutoComplete == null) {
        break missingId;
      }

      id = R.id.cc_tags_title;
      TextView ccTagsTitle = ViewBindings.findChildViewById(rootView, id);
      if (ccTagsTitle == null) {
        break missingId;
      }

      id = R.id.circuit_tags_recycler_view;
      RecyclerView circuitTagsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circuitTagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type, such as the
      // five EditText views, so swapping two of them still compiles but wires the wrong fields.
      return new FragmentCreateCircuitBinding((LinearLayout) rootView, ccAddExerciseButton,
          ccCircuitTitle, ccExerciseRecyclerview, ccInstructionsEdittext, ccMinEdittext, ccMinTitle,
          ccNumberOfRounds, ccSaveButton, ccSecsEdittext, ccSecsTitle, ccTagsAutoComplete,
          ccTagsTitle, circuitTagsRecyclerView, guideline);
    }
    // The name is fully qualified, so the message reads, for example, "Missing required view with
    // ID: com.valterel.kahunas:id/cc_save_button".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no partially bound object ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
