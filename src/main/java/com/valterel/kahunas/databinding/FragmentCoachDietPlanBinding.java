/*
 * Turns one inflated layout into an object whose final fields hold its required child views, so
 * callers use typed references instead of repeated lookups. Either inflate overload inflates the
 * layout and passes its root to bind, and bind can also be called directly on an existing root.
 * bind looks up each child in a fixed order and wraps the included header in its own binding. It
 * constructs the object only when every lookup succeeds; otherwise it throws, naming the first id
 * it could not find.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

public final class FragmentCoachDietPlanBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView carbsTextView;

  @NonNull
  public final RecyclerView dietMealsCoachrecycler;

  @NonNull
  public final TextView fatTextView;

  /**
   * Holds a nested binding rather than a View, so the header's children are reached through this
   * object.
   */
  @NonNull
  public final HeaderViewBinding include;

  @NonNull
  public final TextView notFoundView;

  @NonNull
  public final TextView tvfromdate;

  @NonNull
  public final TextView tvtodate;

  @NonNull
  public final LinearLayout weekTitles;

  private FragmentCoachDietPlanBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView carbsTextView, @NonNull RecyclerView dietMealsCoachrecycler,
      @NonNull TextView fatTextView, @NonNull HeaderViewBinding include,
      @NonNull TextView notFoundView, @NonNull TextView tvfromdate, @NonNull TextView tvtodate,
      @NonNull LinearLayout weekTitles) {
    this.rootView = rootView;
    this.carbsTextView = carbsTextView;
    this.dietMealsCoachrecycler = dietMealsCoachrecycler;
    this.fatTextView = fatTextView;
    this.include = include;
    this.notFoundView = notFoundView;
    this.tvfromdate = tvfromdate;
    this.tvtodate = tvtodate;
    this.weekTitles = weekTitles;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoachDietPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoachDietPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build suitable layout params. Attaching happens
    // by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_coach_diet_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoachDietPlanBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below, reporting its id.
    int id;
    missingId: {
      // Example: if carbs_text_view is found but diet_meals_coachrecycler is not, the break leaves
      // id holding the recycler's id, so the error names that view and the views already found are
      // discarded.
      id = R.id.carbs_text_view;
      TextView carbsTextView = ViewBindings.findChildViewById(rootView, id);
      if (carbsTextView == null) {
        break missingId;
      }

      id = R.id.diet_meals_coachrecycler;
      RecyclerView dietMealsCoachrecycler = ViewBindings.findChildViewById(rootView, id);
      if (dietMealsCoachrecycler == null) {
        break missingId;
      }

      id = R.id.fat_text_view;
      TextView fatTextView = ViewBindings.findChildViewById(rootView, id);
      if (fatTextView == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Reached only after the null check, so the nested bind always gets a real view.
      HeaderViewBinding binding_include = HeaderViewBinding.bind(include);

      id = R.id.not_found_view;
      TextView notFoundView = ViewBindings.findChildViewById(rootView, id);
      if (notFoundView == null) {
        break missingId;
      }

      id = R.id.tvfromdate;
      TextView tvfromdate = ViewBindings.findChildViewById(rootView, id);
      if (tvfromdate == null) {
        break missingId;
      }

      id = R.id.tvtodate;
      TextView tvtodate = ViewBindings.findChildViewById(rootView, id);
      if (tvtodate == null) {
        break missingId;
      }

      id = R.id.week_titles;
      LinearLayout weekTitles = ViewBindings.findChildViewById(rootView, id);
      if (weekTitles == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; any other root type fails here
      // with ClassCastException instead of the missing-view message.
      return new FragmentCoachDietPlanBinding((CoordinatorLayout) rootView, carbsTextView,
          dietMealsCoachrecycler, fatTextView, binding_include, notFoundView, tvfromdate, tvtodate,
          weekTitles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
