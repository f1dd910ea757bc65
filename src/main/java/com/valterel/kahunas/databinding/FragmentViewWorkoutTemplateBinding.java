/*
 * Binds the views of the fragment_view_workout_template layout to typed final fields. inflate
 * builds the view tree from that layout and hands its root to bind, which looks up thirteen child
 * ids and passes them, with the root, to the private constructor. The lookups stop at the first id
 * that is absent, and bind then throws a NullPointerException naming it, so an instance exists
 * only when every field refers to a real view. Callers reach the top LinearLayout through getRoot
 * and the children through the public fields, and nothing is looked up again after construction.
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

public final class FragmentViewWorkoutTemplateBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; it stays private and is reached only through getRoot, which
   * returns it typed as LinearLayout rather than as plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the child whose id is the field name in snake case, here
   * cooldown_recycler_view; the reference is fixed at construction and is non-null once bind has
   * returned.
   */
  @NonNull
  public final RecyclerView cooldownRecyclerView;

  @NonNull
  public final TextView cooldownTitle;

  @NonNull
  public final ImageButton notesBtn;

  /**
   * Bound to the id template_instrcutions_container, spelled exactly as the field is.
   */
  @NonNull
  public final LinearLayout templateInstrcutionsContainer;

  /**
   * ExpandableTextView from the at.blogc library, bound to template_instructions_textview; the
   * layout must declare that view type for the assignment in bind to succeed.
   */
  @NonNull
  public final ExpandableTextView templateInstructionsTextview;

  @NonNull
  public final RecyclerView templateTagsRecyclerview;

  @NonNull
  public final LinearLayout templateTagsRecyclerviewContainer;

  @NonNull
  public final TextView totalVolumeTitle;

  @NonNull
  public final RecyclerView volumeRecyclerView;

  @NonNull
  public final RecyclerView warmupRecyclerView;

  @NonNull
  public final TextView warmupTitle;

  @NonNull
  public final RecyclerView workoutRecyclerView;

  @NonNull
  public final TextView workoutTitle;

  /**
   * Private, so bind is the only way to build an instance, and bind has already null-checked every
   * argument before this runs.
   */
  private FragmentViewWorkoutTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cooldownRecyclerView, @NonNull TextView cooldownTitle,
      @NonNull ImageButton notesBtn, @NonNull LinearLayout templateInstrcutionsContainer,
      @NonNull ExpandableTextView templateInstructionsTextview,
      @NonNull RecyclerView templateTagsRecyclerview,
      @NonNull LinearLayout templateTagsRecyclerviewContainer, @NonNull TextView totalVolumeTitle,
      @NonNull RecyclerView volumeRecyclerView, @NonNull RecyclerView warmupRecyclerView,
      @NonNull TextView warmupTitle, @NonNull RecyclerView workoutRecyclerView,
      @NonNull TextView workoutTitle) {
    this.rootView = rootView;
    this.cooldownRecyclerView = cooldownRecyclerView;
    this.cooldownTitle = cooldownTitle;
    this.notesBtn = notesBtn;
    this.templateInstrcutionsContainer = templateInstrcutionsContainer;
    this.templateInstructionsTextview = templateInstructionsTextview;
    this.templateTagsRecyclerview = templateTagsRecyclerview;
    this.templateTagsRecyclerviewContainer = templateTagsRecyclerviewContainer;
    this.totalVolumeTitle = totalVolumeTitle;
    this.volumeRecyclerView = volumeRecyclerView;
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

  @NonNull
  public static FragmentViewWorkoutTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewWorkoutTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater.inflate would otherwise return the
    // parent instead of the layout's own root, which bind needs; parent still supplies layout
    // params for that root.
    View root = inflater.inflate(R.layout.fragment_view_workout_template, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewWorkoutTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The ids are tried in alphabetical order; if several are missing, only the first in that
    // order is reported.
    missingId: {
      id = R.id.cooldown_recycler_view;
      // findChildViewById searches the views below rootView, and a null result jumps straight to
      // the error path after the block.
      RecyclerView cooldownRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownRecyclerView == null) {
        break missingId;
      }

      id = R.id.cooldown_title;
      TextView cooldownTitle = ViewBindings.findChildViewById(rootView, id);
      if (cooldownTitle == null) {
        break missingId;
      }

      id = R.id.notes_btn;
      ImageButton notesBtn = ViewBindings.findChildViewById(rootView, id);
      if (notesBtn == null) {
        break missingId;
      }

      id = R.id.template_instrcutions_container;
      LinearLayout templateInstrcutionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateInstrcutionsContainer == null) {
        break missingId;
      }

      id = R.id.template_instructions_textview;
      ExpandableTextView templateInstructionsTextview = ViewBindings.findChildViewById(rootView, id);
      if (templateInstructionsTextview == null) {
        break missingId;
      }

      id = R.id.template_tags_recyclerview;
      RecyclerView templateTagsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (templateTagsRecyclerview == null) {
        break missingId;
      }

      id = R.id.template_tags_recyclerview_container;
      LinearLayout templateTagsRecyclerviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateTagsRecyclerviewContainer == null) {
        break missingId;
      }

      id = R.id.total_volume_title;
      TextView totalVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalVolumeTitle == null) {
        break missingId;
      }

      id = R.id.volume_recycler_view;
      RecyclerView volumeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (volumeRecyclerView == null) {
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

      // Reached only when all thirteen lookups succeeded; the cast requires the layout's top
      // element to be a LinearLayout and throws ClassCastException otherwise.
      return new FragmentViewWorkoutTemplateBinding((LinearLayout) rootView, cooldownRecyclerView,
          cooldownTitle, notesBtn, templateInstrcutionsContainer, templateInstructionsTextview,
          templateTagsRecyclerview, templateTagsRecyclerviewContainer, totalVolumeTitle,
          volumeRecyclerView, warmupRecyclerView, warmupTitle, workoutRecyclerView, workoutTitle);
    }
    // id still holds the lookup that failed, and getResourceName turns it into package:type/entry
    // form. For example, if cooldown_recycler_view and cooldown_title are found but notes_btn is
    // not, the message ends in :id/notes_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
