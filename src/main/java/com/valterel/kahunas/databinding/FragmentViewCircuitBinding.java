/*
 * Binds the circuit detail layout's text views, expandable instructions, notes button and two
 * lists to final fields, so callers can fill them without lookups. inflate loads the layout and
 * always finishes in bind; bind can also be called directly on a root inflated elsewhere. bind
 * resolves nine views in a fixed order and throws on the first missing one, so every field of a
 * built binding is set. The instructions view is typed as ExpandableTextView, so its ID must
 * belong to a view of that type in the layout.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.blogc.android.views.ExpandableTextView;

import com.valterel.kahunas.R;

/**
 * A view binding class for the layout {@code res/layout/fragment_view_circuit.xml}.
 * <p>
 * The class contains references to views defined in the layout file,
 * allowing direct access without needing to use {@code findViewById()}.
 */
public final class FragmentViewCircuitBinding implements ViewBinding {
  /**
   * Exposed via getRoot; bind casts the root it receives to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its name follows the layout ID circuit_instrcutions_container exactly, and bind looks it up by
   * that ID.
   */
  @NonNull
  public final LinearLayout circuitInstrcutionsContainer;

  @NonNull
  public final ExpandableTextView circuitInstructionsTextview;

  @NonNull
  public final TextView circuitRestTextview;

  @NonNull
  public final TextView circuitRoundsTextview;

  @NonNull
  public final TextView circuitTitle;

  @NonNull
  public final RecyclerView exercisesRecyclerview;

  @NonNull
  public final ImageButton notesBtn;

  @NonNull
  public final RecyclerView tagsRecyclerview;

  @NonNull
  public final LinearLayout tagsRecyclerviewContainer;

  /**
   * Private; only bind builds instances, after each of the nine views has been found.
   */
  private FragmentViewCircuitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout circuitInstrcutionsContainer,
      @NonNull ExpandableTextView circuitInstructionsTextview,
      @NonNull TextView circuitRestTextview, @NonNull TextView circuitRoundsTextview,
      @NonNull TextView circuitTitle, @NonNull RecyclerView exercisesRecyclerview,
      @NonNull ImageButton notesBtn, @NonNull RecyclerView tagsRecyclerview,
      @NonNull LinearLayout tagsRecyclerviewContainer) {
    this.rootView = rootView;
    this.circuitInstrcutionsContainer = circuitInstrcutionsContainer;
    this.circuitInstructionsTextview = circuitInstructionsTextview;
    this.circuitRestTextview = circuitRestTextview;
    this.circuitRoundsTextview = circuitRoundsTextview;
    this.circuitTitle = circuitTitle;
    this.exercisesRecyclerview = exercisesRecyclerview;
    this.notesBtn = notesBtn;
    this.tagsRecyclerview = tagsRecyclerview;
    this.tagsRecyclerviewContainer = tagsRecyclerviewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewCircuitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewCircuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the call returns the layout's own root for bind; parent
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_view_circuit, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewCircuitBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID, which is reported in the exception.
    int id;
    // Before each lookup, id is set to that view's ID, so a break leaves id pointing at the
    // missing view. The search covers the descendants of rootView, not rootView.
    missingId: {
      id = R.id.circuit_instrcutions_container;
      LinearLayout circuitInstrcutionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (circuitInstrcutionsContainer == null) {
        break missingId;
      }

      id = R.id.circuit_instructions_textview;
      // The generic lookup is assigned to an ExpandableTextView. A view of another type under this
      // ID therefore fails here with ClassCastException rather than returning null.
      ExpandableTextView circuitInstructionsTextview = ViewBindings.findChildViewById(rootView, id);
      if (circuitInstructionsTextview == null) {
        break missingId;
      }

      id = R.id.circuit_rest_textview;
      TextView circuitRestTextview = ViewBindings.findChildViewById(rootView, id);
      if (circuitRestTextview == null) {
        break missingId;
      }

      id = R.id.circuit_rounds_textview;
      TextView circuitRoundsTextview = ViewBindings.findChildViewById(rootView, id);
      if (circuitRoundsTextview == null) {
        break missingId;
      }

      id = R.id.circuit_title;
      TextView circuitTitle = ViewBindings.findChildViewById(rootView, id);
      if (circuitTitle == null) {
        break missingId;
      }

      id = R.id.exercises_recyclerview;
      RecyclerView exercisesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (exercisesRecyclerview == null) {
        break missingId;
      }

      id = R.id.notes_btn;
      ImageButton notesBtn = ViewBindings.findChildViewById(rootView, id);
      if (notesBtn == null) {
        break missingId;
      }

      id = R.id.tags_recyclerview;
      RecyclerView tagsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tagsRecyclerview == null) {
        break missingId;
      }

      id = R.id.tags_recyclerview_container;
      LinearLayout tagsRecyclerviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsRecyclerviewContainer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentViewCircuitBinding((LinearLayout) rootView, circuitInstrcutionsContainer,
          circuitInstructionsTextview, circuitRestTextview, circuitRoundsTextview, circuitTitle,
          exercisesRecyclerview, notesBtn, tagsRecyclerview, tagsRecyclerviewContainer);
    }
    // Example: with the first six views present but notes_btn missing, the seventh break fires and
    // the exception names the notes_btn resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
