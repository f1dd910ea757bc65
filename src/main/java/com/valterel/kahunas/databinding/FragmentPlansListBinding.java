/*
 * Binds the fragment_plans_list layout. inflate inflates the layout and passes its root to bind,
 * which looks up each required id under that root in a fixed order. bind returns an object with
 * all seven views only if every lookup succeeds; otherwise it throws a NullPointerException naming
 * the first id it could not find. Every view field is final and non-null, and getRoot returns the
 * LinearLayout root.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

public final class FragmentPlansListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Two ImageButtons, clearSearchButton and createButton, are distinguished only by their ids, so
   * swapping the ids in bind would swap the fields without any error.
   */
  @NonNull
  public final ImageButton clearSearchButton;

  @NonNull
  public final ImageButton createButton;

  @NonNull
  public final TextView notFoundView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * An EditText field, so callers can read or set its text directly through this reference.
   */
  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentPlansListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton clearSearchButton, @NonNull ImageButton createButton,
      @NonNull TextView notFoundView, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull EditText searchEditText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.clearSearchButton = clearSearchButton;
    this.createButton = createButton;
    this.notFoundView = notFoundView;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.searchEditText = searchEditText;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlansListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because it is dereferenced when
   * attaching.
   */
  @NonNull
  public static FragmentPlansListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added by hand, so bind receives the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_plans_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with every id present except search_edit_text, the first five lookups succeed, then
   * bind throws with that id's name, and swipe_refresh_layout is never checked.
   */
  @NonNull
  public static FragmentPlansListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // The labelled block gives each failed lookup a single exit to the error path.
    missingId: {
      id = R.id.clear_search_button;
      ImageButton clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.create_button;
      ImageButton createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.not_found_view;
      TextView notFoundView = ViewBindings.findChildViewById(rootView, id);
      if (notFoundView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a root of another class throws a
      // ClassCastException here.
      return new FragmentPlansListBinding((LinearLayout) rootView, clearSearchButton, createButton,
          notFoundView, recyclerView, scrollView, searchEditText, swipeRefreshLayout);
    }
    // id was assigned just before the lookup that failed, so the resource name reported here is
    // the one that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
