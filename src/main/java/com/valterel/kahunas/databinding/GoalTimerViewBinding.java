/*
 * Wraps the goal_timer_view layout's LinearLayout root; with no id-bearing views to look up, bind
 * only checks for null and casts.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valterel.kahunas.R;

/**
 * Holds the goal_timer_view layout, which has no views with ids.
 */
public final class GoalTimerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private GoalTimerViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoalTimerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoalTimerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, as the root is added with addView below.
    View root = inflater.inflate(R.layout.goal_timer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoalTimerViewBinding bind(@NonNull View rootView) {
    // In place of the id lookups other bindings do, a null root fails here with a
    // NullPointerException whose message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view is not a LinearLayout.
    return new GoalTimerViewBinding((LinearLayout) rootView);
  }
}
