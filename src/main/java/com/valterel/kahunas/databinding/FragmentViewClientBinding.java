/*
 * Binds the client detail layout to final fields, including two included sub-layouts that are
 * wrapped in their own binding objects rather than exposed as plain views. inflate loads the
 * layout and hands its root to bind, which can also be called on a root inflated elsewhere. bind
 * looks up seven views in order and turns the two included roots into ItemClientBinding and
 * GoalTimerViewBinding through their bind methods. It throws for the first view it cannot find.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * A view binding class for the layout {@code res/layout/fragment_view_client.xml}.
 * <p>
 * The class contains references to views defined in the layout file,
 * allowing direct access without needing to use {@code findViewById()}.
 */
public final class FragmentViewClientBinding implements ViewBinding {
  /**
   * The layout root here is a ConstraintLayout, which getRoot returns and the cast in bind
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView checkInDayTextView;

  /**
   * Holds a binding for the included client item rather than the included view itself; its views
   * are reached through this object.
   */
  @NonNull
  public final ItemClientBinding clientView;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final TextView packageTextView;

  @NonNull
  public final RecyclerView sectionsRecycler;

  @NonNull
  public final TextView totalWeeksTextView;

  /**
   * Same pattern: the included goal timer layout is wrapped in its own binding.
   */
  @NonNull
  public final GoalTimerViewBinding viewClientGoalCountdownView;

  private FragmentViewClientBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView checkInDayTextView, @NonNull ItemClientBinding clientView,
      @NonNull ConstraintLayout loadingContainer, @NonNull TextView packageTextView,
      @NonNull RecyclerView sectionsRecycler, @NonNull TextView totalWeeksTextView,
      @NonNull GoalTimerViewBinding viewClientGoalCountdownView) {
    this.rootView = rootView;
    this.checkInDayTextView = checkInDayTextView;
    this.clientView = clientView;
    this.loadingContainer = loadingContainer;
    this.packageTextView = packageTextView;
    this.sectionsRecycler = sectionsRecycler;
    this.totalWeeksTextView = totalWeeksTextView;
    this.viewClientGoalCountdownView = viewClientGoalCountdownView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_view_client, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewClientBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID, which is reported in the exception.
    int id;
    // id tracks the lookup in progress, so a break reports the right missing view.
    missingId: {
      id = R.id.check_in_day_text_view;
      TextView checkInDayTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInDayTextView == null) {
        break missingId;
      }

      id = R.id.client_view;
      // Found as a plain View because its children are bound by ItemClientBinding.bind, which runs
      // right away, before the remaining lookups.
      View clientView = ViewBindings.findChildViewById(rootView, id);
      if (clientView == null) {
        break missingId;
      }
      ItemClientBinding binding_clientView = ItemClientBinding.bind(clientView);

      id = R.id.loading_container;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.package_text_view;
      TextView packageTextView = ViewBindings.findChildViewById(rootView, id);
      if (packageTextView == null) {
        break missingId;
      }

      id = R.id.sections_recycler;
      RecyclerView sectionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (sectionsRecycler == null) {
        break missingId;
      }

      id = R.id.total_weeks_text_view;
      TextView totalWeeksTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalWeeksTextView == null) {
        break missingId;
      }

      id = R.id.view_client_goal_countdown_view;
      View viewClientGoalCountdownView = ViewBindings.findChildViewById(rootView, id);
      if (viewClientGoalCountdownView == null) {
        break missingId;
      }
      // Like clientView, this included root goes to the nested bind only after the null check, so
      // a missing include is reported here under its own ID.
      GoalTimerViewBinding binding_viewClientGoalCountdownView = GoalTimerViewBinding.bind(viewClientGoalCountdownView);

      // The ConstraintLayout cast requires the layout's root to be of that type.
      return new FragmentViewClientBinding((ConstraintLayout) rootView, checkInDayTextView,
          binding_clientView, loadingContainer, packageTextView, sectionsRecycler, totalWeeksTextView,
          binding_viewClientGoalCountdownView);
    }
    // Example: if check_in_day_text_view is found but client_view is absent, the second break
    // fires before any nested binding is created, and the message names client_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
