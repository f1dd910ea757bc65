/*
 * Holds typed references to the ten views of the fragment_edit_detailed_plan layout, among them a
 * TabLayout and a ViewPager2, alongside the LinearLayout root. Instances come from bind, which the
 * inflate methods call after inflating. bind looks up each child id in turn and builds the object
 * only when all ten exist, else throws a NullPointerException naming the first missing id. The
 * fields are final and set once by the private constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valterel.kahunas.R;
import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("unused")
public final class FragmentEditDetailedPlanBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to LinearLayout; getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addDayBtn;

  @NonNull
  public final RecyclerView attachmentsRecyclerView;

  /**
   * Found by id beneath the root, so this LinearLayout is a different view from rootView.
   */
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MultiAutoCompleteTextView tagsAutoComplete;

  @NonNull
  public final RecyclerView tagsRecyclerView;

  @NonNull
  public final EditText titleInputText;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final EditText workoutOverviewInputText;

  /**
   * Only reached from bind after every argument was checked against null.
   */
  private FragmentEditDetailedPlanBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addDayBtn, @NonNull RecyclerView attachmentsRecyclerView,
      @NonNull LinearLayout contentContainer, @NonNull Button saveButton,
      @NonNull TabLayout tabLayout, @NonNull MultiAutoCompleteTextView tagsAutoComplete,
      @NonNull RecyclerView tagsRecyclerView, @NonNull EditText titleInputText,
      @NonNull ViewPager2 viewPager, @NonNull EditText workoutOverviewInputText) {
    this.rootView = rootView;
    this.addDayBtn = addDayBtn;
    this.attachmentsRecyclerView = attachmentsRecyclerView;
    this.contentContainer = contentContainer;
    this.saveButton = saveButton;
    this.tabLayout = tabLayout;
    this.tagsAutoComplete = tagsAutoComplete;
    this.tagsRecyclerView = tagsRecyclerView;
    this.titleInputText = titleInputText;
    this.viewPager = viewPager;
    this.workoutOverviewInputText = workoutOverviewInputText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditDetailedPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means no container-derived layout params and no
    // addView call.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDetailedPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false whatever the caller asked, so the inflater returns the layout root;
    // attaching, when requested, is done by the addView below.
    View root = inflater.inflate(R.layout.fragment_edit_detailed_plan, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a bind failure still leaves the inflated view
      // inside the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditDetailedPlanBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block jumps to the code after it with id still set to the lookup that
    // failed.
    missingId: {
      id = R.id.add_day_btn;
      TextView addDayBtn = ViewBindings.findChildViewById(rootView, id);
      if (addDayBtn == null) {
        break missingId;
      }

      id = R.id.attachments_recycler_view;
      RecyclerView attachmentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // If the view with this id is not a TabLayout, the assignment fails with ClassCastException
      // instead of taking the null branch.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tags_auto_complete;
      MultiAutoCompleteTextView tagsAutoComplete = ViewBindings.findChildViewById(rootView, id);
      if (tagsAutoComplete == null) {
        break missingId;
      }

      id = R.id.tags_recycler_view;
      RecyclerView tagsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_input_text;
      EditText titleInputText = ViewBindings.findChildViewById(rootView, id);
      if (titleInputText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.workout_overview_input_text;
      EditText workoutOverviewInputText = ViewBindings.findChildViewById(rootView, id);
      if (workoutOverviewInputText == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a LinearLayout fails only after all ten
      // lookups succeeded.
      return new FragmentEditDetailedPlanBinding((LinearLayout) rootView, addDayBtn,
          attachmentsRecyclerView, contentContainer, saveButton, tabLayout, tagsAutoComplete,
          tagsRecyclerView, titleInputText, viewPager, workoutOverviewInputText);
    }
    // getResourceName gives the package, type and entry name of the id, e.g.
    // "com.valterel.kahunas:id/view_pager".
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout lacking view_pager but having every earlier id fails on the ninth lookup,
    // and workout_overview_input_text is never searched for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
