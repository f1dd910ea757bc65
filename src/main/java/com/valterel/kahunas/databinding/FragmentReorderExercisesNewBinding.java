/*
 * Binds the exercise-reordering layout to final fields: three lists for warm-up, workout and
 * cool-down, each with its own title, plus a save button. Callers either inflate the layout, which
 * then calls bind on the new root, or call bind on a root they already have. bind looks up each
 * required view in a fixed order. It either builds the binding with all of them or throws for the
 * first one missing, so code using the fields needs no null checks.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * A view binding class for the layout {@code res/layout/fragment_reorder_exercises_new.xml}.
 * <p>
 * The class contains references to views defined in the layout file,
 * allowing direct access without needing to use {@code findViewById()}.
 */
public final class FragmentReorderExercisesNewBinding implements ViewBinding {
  /**
   * Outermost view of the layout, exposed through getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView reorderCooldownRecyclerView;

  @NonNull
  public final TextView reorderCooldownTitle;

  @NonNull
  public final RecyclerView reorderWarmupRecyclerView;

  @NonNull
  public final TextView reorderWarmupTitle;

  @NonNull
  public final RecyclerView reorderWorkoutRecyclerView;

  @NonNull
  public final TextView reorderWorkoutTitle;

  @NonNull
  public final Button saveWorkoutBtn;

  /**
   * Only bind calls this, after every view has been found.
   */
  private FragmentReorderExercisesNewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView reorderCooldownRecyclerView, @NonNull TextView reorderCooldownTitle,
      @NonNull RecyclerView reorderWarmupRecyclerView, @NonNull TextView reorderWarmupTitle,
      @NonNull RecyclerView reorderWorkoutRecyclerView, @NonNull TextView reorderWorkoutTitle,
      @NonNull Button saveWorkoutBtn) {
    this.rootView = rootView;
    this.reorderCooldownRecyclerView = reorderCooldownRecyclerView;
    this.reorderCooldownTitle = reorderCooldownTitle;
    this.reorderWarmupRecyclerView = reorderWarmupRecyclerView;
    this.reorderWarmupTitle = reorderWarmupTitle;
    this.reorderWorkoutRecyclerView = reorderWorkoutRecyclerView;
    this.reorderWorkoutTitle = reorderWorkoutTitle;
    this.saveWorkoutBtn = saveWorkoutBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReorderExercisesNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and no attaching, so the root
    // has no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReorderExercisesNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is requested, so the inflater returns
    // the layout root itself, which bind needs; the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.fragment_reorder_exercises_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReorderExercisesNewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID, which is reported in the exception.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the missing
    // view; views are searched among the descendants of rootView only.
    missingId: {
      id = R.id.reorder_cooldown_recycler_view;
      RecyclerView reorderCooldownRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (reorderCooldownRecyclerView == null) {
        break missingId;
      }

      id = R.id.reorder_cooldown_title;
      TextView reorderCooldownTitle = ViewBindings.findChildViewById(rootView, id);
      if (reorderCooldownTitle == null) {
        break missingId;
      }

      id = R.id.reorder_warmup_recycler_view;
      RecyclerView reorderWarmupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (reorderWarmupRecyclerView == null) {
        break missingId;
      }

      id = R.id.reorder_warmup_title;
      TextView reorderWarmupTitle = ViewBindings.findChildViewById(rootView, id);
      if (reorderWarmupTitle == null) {
        break missingId;
      }

      id = R.id.reorder_workout_recycler_view;
      RecyclerView reorderWorkoutRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (reorderWorkoutRecyclerView == null) {
        break missingId;
      }

      id = R.id.reorder_workout_title;
      TextView reorderWorkoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (reorderWorkoutTitle == null) {
        break missingId;
      }

      id = R.id.save_workout_btn;
      Button saveWorkoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveWorkoutBtn == null) {
        break missingId;
      }

      // All seven views were found; the LinearLayout cast fails with ClassCastException for a
      // layout whose root is another type.
      return new FragmentReorderExercisesNewBinding((LinearLayout) rootView,
          reorderCooldownRecyclerView, reorderCooldownTitle, reorderWarmupRecyclerView,
          reorderWarmupTitle, reorderWorkoutRecyclerView, reorderWorkoutTitle, saveWorkoutBtn);
    }
    // Example: if the first three lookups succeed but reorder_warmup_title is absent, the fourth
    // break fires, id equals R.id.reorder_warmup_title, and that name appears after the fixed
    // message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
