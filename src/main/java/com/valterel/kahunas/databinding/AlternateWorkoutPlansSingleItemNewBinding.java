/*
 * Binds the three child views of one list-row layout, a progress bar, a title and a separator, to
 * typed fields. Both inflate overloads end in bind, which looks each view up by id and either
 * builds the binding or throws naming the first id it could not find.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * Holds the views of one row of the alternate workout plans list.
 */
public final class AlternateWorkoutPlansSingleItemNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar alternateWorkoutPlanProgressBar;

  @NonNull
  public final TextView alternateWorkoutPlanSingleTitle;

  @NonNull
  public final View bottomSeparator;

  private AlternateWorkoutPlansSingleItemNewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar alternateWorkoutPlanProgressBar,
      @NonNull TextView alternateWorkoutPlanSingleTitle, @NonNull View bottomSeparator) {
    this.rootView = rootView;
    this.alternateWorkoutPlanProgressBar = alternateWorkoutPlanProgressBar;
    this.alternateWorkoutPlanSingleTitle = alternateWorkoutPlanSingleTitle;
    this.bottomSeparator = bottomSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlternateWorkoutPlansSingleItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlternateWorkoutPlansSingleItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false so it returns the row itself. Parent is still
    // passed so the row gets layout params from it.
    View root = inflater.inflate(R.layout.alternate_workout_plans_single_item_new, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlternateWorkoutPlansSingleItemNewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.alternate_workout_plan_progress_bar;
      // Checks run in field order. For example, if the bar is present but the title is absent, id
      // ends as the title's id and that name is thrown.
      ProgressBar alternateWorkoutPlanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (alternateWorkoutPlanProgressBar == null) {
        break missingId;
      }

      id = R.id.alternate_workout_plan_single_title;
      TextView alternateWorkoutPlanSingleTitle = ViewBindings.findChildViewById(rootView, id);
      if (alternateWorkoutPlanSingleTitle == null) {
        break missingId;
      }

      id = R.id.bottom_separator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      // Reached only when all three views exist; the cast needs the root to be a LinearLayout.
      return new AlternateWorkoutPlansSingleItemNewBinding((LinearLayout) rootView,
          alternateWorkoutPlanProgressBar, alternateWorkoutPlanSingleTitle, bottomSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
