/*
 * Binds the views of the distance-instructions layout: distance and unit text fields, a spinner
 * with an arrow button, and an RPE text field. Both inflate overloads call bind, which looks the
 * five views up by id in that order. All must be present for the binding to be built. The first
 * missing one stops the lookups, and its resource name goes into the thrown exception.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * Holds the views of the edit_instructions_distance layout.
 */
public final class EditInstructionsDistanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText eeDistanceDistanceEdittext;

  @NonNull
  public final EditText eeDistanceDistanceUnitEdittext;

  /**
   * The view with this id must be a Spinner for bind's assignment to succeed.
   */
  @NonNull
  public final Spinner eeDistanceDropdown;

  /**
   * Separate ImageButton next to the spinner; this binding only exposes it and sets no click
   * behaviour.
   */
  @NonNull
  public final ImageButton eeDistanceDropdownArrowBtn;

  @NonNull
  public final EditText eeDistanceRpeEdittext;

  /**
   * Callers get instances only through bind.
   */
  private EditInstructionsDistanceBinding(@NonNull LinearLayout rootView,
      @NonNull EditText eeDistanceDistanceEdittext,
      @NonNull EditText eeDistanceDistanceUnitEdittext, @NonNull Spinner eeDistanceDropdown,
      @NonNull ImageButton eeDistanceDropdownArrowBtn, @NonNull EditText eeDistanceRpeEdittext) {
    this.rootView = rootView;
    this.eeDistanceDistanceEdittext = eeDistanceDistanceEdittext;
    this.eeDistanceDistanceUnitEdittext = eeDistanceDistanceUnitEdittext;
    this.eeDistanceDropdown = eeDistanceDropdown;
    this.eeDistanceDropdownArrowBtn = eeDistanceDropdownArrowBtn;
    this.eeDistanceRpeEdittext = eeDistanceRpeEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditInstructionsDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditInstructionsDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false the root of this layout comes back; parent, when non-null,
    // only sets its layout params.
    View root = inflater.inflate(R.layout.edit_instructions_distance, parent, false);
    if (attachToParent) {
      // Attaching is done by hand, so a null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditInstructionsDistanceBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ee_distance_distance_edittext;
      EditText eeDistanceDistanceEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeDistanceDistanceEdittext == null) {
        break missingId;
      }

      id = R.id.ee_distance_distance_unit_edittext;
      EditText eeDistanceDistanceUnitEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeDistanceDistanceUnitEdittext == null) {
        break missingId;
      }

      id = R.id.ee_distance_dropdown;
      // For example, if both the spinner and the RPE field are absent, this check breaks first, so
      // the spinner's id is reported.
      Spinner eeDistanceDropdown = ViewBindings.findChildViewById(rootView, id);
      if (eeDistanceDropdown == null) {
        break missingId;
      }

      id = R.id.ee_distance_dropdown_arrow_btn;
      ImageButton eeDistanceDropdownArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (eeDistanceDropdownArrowBtn == null) {
        break missingId;
      }

      id = R.id.ee_distance_rpe_edittext;
      EditText eeDistanceRpeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeDistanceRpeEdittext == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayout for this
      // cast.
      return new EditInstructionsDistanceBinding((LinearLayout) rootView,
          eeDistanceDistanceEdittext, eeDistanceDistanceUnitEdittext, eeDistanceDropdown,
          eeDistanceDropdownArrowBtn, eeDistanceRpeEdittext);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
