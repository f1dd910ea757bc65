/*
 * Holds typed references to the views of the fragment_log_workout_new layout, so callers can reach
 * them without doing their own lookups. A caller either calls inflate, which inflates the layout
 * and passes the root to bind, or calls bind on a view it already has. bind looks up each required
 * id under the root in a fixed order and builds the object only if every one is found; otherwise
 * it throws, naming the first id that was absent. Once built, the object does not change: each
 * view field is final and non-null, and getRoot returns the LinearLayout root.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class FragmentLogWorkoutNewBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names follow the layout ids as written, so renaming a field without renaming its id in
   * bind separates the two.
   */
  @NonNull
  public final Button addExercsieButton;

  @NonNull
  public final LinearLayout attachmentsContainer;

  @NonNull
  public final RecyclerView attachmentsRecyclerView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View attachmentsSeparator;

  @NonNull
  public final ImageView calendarLogo;

  /**
   * Its type comes from the Material components library rather than the platform widgets.
   */
  @NonNull
  public final ExtendedFloatingActionButton changeWeightUnitButton;

  @NonNull
  public final Button completeWorkoutBtn;

  @NonNull
  public final EditText dateInputText;

  @NonNull
  public final LinearLayout dateTimeView;

  @NonNull
  public final TextView dateTitleText;

  /**
   * The warmup, workout and cooldown sections each pair a RecyclerView with a title TextView; bind
   * requires all six.
   */
  @NonNull
  public final RecyclerView logworkoutCooldownRecyclerView;

  @NonNull
  public final TextView logworkoutCooldownTitle;

  @NonNull
  public final LinearLayout logworkoutInstructionsContainer;

  @NonNull
  public final TextView logworkoutInstructionsDescription;

  @NonNull
  public final TextView logworkoutInstructionsTitle;

  @NonNull
  public final RecyclerView logworkoutWarmupRecyclerView;

  @NonNull
  public final TextView logworkoutWarmupTitle;

  @NonNull
  public final RecyclerView logworkoutWorkoutRecyclerView;

  @NonNull
  public final TextView logworkoutWorkoutTitle;

  /**
   * The rest timer controls below are separate fields, and bind looks up each one under the root
   * on its own, whatever their nesting in the layout.
   */
  @NonNull
  public final ImageButton restTimerCloseBtn;

  @NonNull
  public final ImageButton restTimerPauseIcon;

  @NonNull
  public final ImageButton restTimerPlayIcon;

  @NonNull
  public final TextView restTimerRestTitle;

  @NonNull
  public final TextView restTimerValue;

  /**
   * The only ConstraintLayout here, so this field needs the androidx constraintlayout library on
   * the classpath.
   */
  @NonNull
  public final ConstraintLayout restTimerView;

  @NonNull
  public final EditText timeInputText;

  @NonNull
  public final ImageView timeLogo;

  @NonNull
  public final TextView timeTitleText;

  @NonNull
  public final LinearLayout workoutContentContainer;

  @NonNull
  public final TextView workoutContentDescription;

  @NonNull
  public final TextView workoutContentTitle;

  /**
   * The summary has an outer container and an inner content container; both are required, and bind
   * looks them up separately.
   */
  @NonNull
  public final LinearLayout workoutSummaryContainer;

  @NonNull
  public final LinearLayout workoutSummaryContentContainer;

  @NonNull
  public final TextView workoutSummaryDescription;

  @NonNull
  public final TextView workoutSummaryTitle;

  /**
   * Private, so instances come only from bind, which passes non-null views for every argument.
   */
  private FragmentLogWorkoutNewBinding(@NonNull LinearLayout rootView,
      @NonNull Button addExercsieButton, @NonNull LinearLayout attachmentsContainer,
      @NonNull RecyclerView attachmentsRecyclerView, @NonNull View attachmentsSeparator,
      @NonNull ImageView calendarLogo, @NonNull ExtendedFloatingActionButton changeWeightUnitButton,
      @NonNull Button completeWorkoutBtn, @NonNull EditText dateInputText,
      @NonNull LinearLayout dateTimeView, @NonNull TextView dateTitleText,
      @NonNull RecyclerView logworkoutCooldownRecyclerView,
      @NonNull TextView logworkoutCooldownTitle,
      @NonNull LinearLayout logworkoutInstructionsContainer,
      @NonNull TextView logworkoutInstructionsDescription,
      @NonNull TextView logworkoutInstructionsTitle,
      @NonNull RecyclerView logworkoutWarmupRecyclerView, @NonNull TextView logworkoutWarmupTitle,
      @NonNull RecyclerView logworkoutWorkoutRecyclerView,
      @NonNull TextView logworkoutWorkoutTitle, @NonNull ImageButton restTimerCloseBtn,
      @NonNull ImageButton restTimerPauseIcon, @NonNull ImageButton restTimerPlayIcon,
      @NonNull TextView restTimerRestTitle, @NonNull TextView restTimerValue,
      @NonNull ConstraintLayout restTimerView, @NonNull EditText timeInputText,
      @NonNull ImageView timeLogo, @NonNull TextView timeTitleText,
      @NonNull LinearLayout workoutContentContainer, @NonNull TextView workoutContentDescription,
      @NonNull TextView workoutContentTitle, @NonNull LinearLayout workoutSummaryContainer,
      @NonNull LinearLayout workoutSummaryContentContainer,
      @NonNull TextView workoutSummaryDescription, @NonNull TextView workoutSummaryTitle) {
    // Plain assignments with no checks; the non-null guarantee rests on bind having checked every
    // lookup first.
    this.rootView = rootView;
    this.addExercsieButton = addExercsieButton;
    this.attachmentsContainer = attachmentsContainer;
    this.attachmentsRecyclerView = attachmentsRecyclerView;
    this.attachmentsSeparator = attachmentsSeparator;
    this.calendarLogo = calendarLogo;
    this.changeWeightUnitButton = changeWeightUnitButton;
    this.completeWorkoutBtn = completeWorkoutBtn;
    this.dateInputText = dateInputText;
    this.dateTimeView = dateTimeView;
    this.dateTitleText = dateTitleText;
    this.logworkoutCooldownRecyclerView = logworkoutCooldownRecyclerView;
    this.logworkoutCooldownTitle = logworkoutCooldownTitle;
    this.logworkoutInstructionsContainer = logworkoutInstructionsContainer;
    this.logworkoutInstructionsDescription = logworkoutInstructionsDescription;
    this.logworkoutInstructionsTitle = logworkoutInstructionsTitle;
    this.logworkoutWarmupRecyclerView = logworkoutWarmupRecyclerView;
    this.logworkoutWarmupTitle = logworkoutWarmupTitle;
    this.logworkoutWorkoutRecyclerView = logworkoutWorkoutRecyclerView;
    this.logworkoutWorkoutTitle = logworkoutWorkoutTitle;
    this.restTimerCloseBtn = restTimerCloseBtn;
    this.restTimerPauseIcon = restTimerPauseIcon;
    this.restTimerPlayIcon = restTimerPlayIcon;
    this.restTimerRestTitle = restTimerRestTitle;
    this.restTimerValue = restTimerValue;
    this.restTimerView = restTimerView;
    this.timeInputText = timeInputText;
    this.timeLogo = timeLogo;
    this.timeTitleText = timeTitleText;
    this.workoutContentContainer = workoutContentContainer;
    this.workoutContentDescription = workoutContentDescription;
    this.workoutContentTitle = workoutContentTitle;
    this.workoutSummaryContainer = workoutSummaryContainer;
    this.workoutSummaryContentContainer = workoutSummaryContentContainer;
    this.workoutSummaryDescription = workoutSummaryDescription;
    this.workoutSummaryTitle = workoutSummaryTitle;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers need no cast to use
   * layout methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater has no parent from which to build LayoutParams for the root,
   * so the root's own layout size attributes are not applied until a parent is given.
   */
  @NonNull
  public static FragmentLogWorkoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, is used to build the root's LayoutParams; attaching happens only when
   * attachToParent is true.
   */
  @NonNull
  public static FragmentLogWorkoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the inflated root; with true, the inflater
    // would return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_log_workout_new, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required id is missing the exception is thrown while
    // the root is already a child of parent.
    return bind(root);
  }

  /**
   * Example: if the root has no calendar_logo, the first four lookups succeed, id is left as
   * R.id.calendar_logo, the block is exited, and the message names that id; the later ids are
   * never checked.
   */
  @NonNull
  public static FragmentLogWorkoutNewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // The labelled block lets each failed lookup jump straight to the error path, skipping
    // construction.
    missingId: {
      // Assigning id before each lookup is what lets the error path report the id that failed.
      id = R.id.add_exercsie_button;
      Button addExercsieButton = ViewBindings.findChildViewById(rootView, id);
      if (addExercsieButton == null) {
        break missingId;
      }

      id = R.id.attachments_container;
      LinearLayout attachmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsContainer == null) {
        break missingId;
      }

      id = R.id.attachments_recycler_view;
      RecyclerView attachmentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.attachments_separator;
      View attachmentsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsSeparator == null) {
        break missingId;
      }

      id = R.id.calendar_logo;
      ImageView calendarLogo = ViewBindings.findChildViewById(rootView, id);
      if (calendarLogo == null) {
        break missingId;
      }

      id = R.id.change_weight_unit_button;
      // findChildViewById is generic, and its result type is taken from the variable, so a view
      // with this id but of another class fails at this assignment with a ClassCastException
      // rather than returning null.
      ExtendedFloatingActionButton changeWeightUnitButton = ViewBindings.findChildViewById(rootView, id);
      if (changeWeightUnitButton == null) {
        break missingId;
      }

      id = R.id.complete_workout_btn;
      Button completeWorkoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeWorkoutBtn == null) {
        break missingId;
      }

      id = R.id.date_input_text;
      EditText dateInputText = ViewBindings.findChildViewById(rootView, id);
      if (dateInputText == null) {
        break missingId;
      }

      id = R.id.date_time_view;
      LinearLayout dateTimeView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeView == null) {
        break missingId;
      }

      id = R.id.date_title_text;
      TextView dateTitleText = ViewBindings.findChildViewById(rootView, id);
      if (dateTitleText == null) {
        break missingId;
      }

      id = R.id.logworkout_cooldown_recycler_view;
      RecyclerView logworkoutCooldownRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutCooldownRecyclerView == null) {
        break missingId;
      }

      id = R.id.logworkout_cooldown_title;
      TextView logworkoutCooldownTitle = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutCooldownTitle == null) {
        break missingId;
      }

      id = R.id.logworkout_instructions_container;
      LinearLayout logworkoutInstructionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutInstructionsContainer == null) {
        break missingId;
      }

      id = R.id.logworkout_instructions_description;
      TextView logworkoutInstructionsDescription = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutInstructionsDescription == null) {
        break missingId;
      }

      id = R.id.logworkout_instructions_title;
      TextView logworkoutInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutInstructionsTitle == null) {
        break missingId;
      }

      id = R.id.logworkout_warmup_recycler_view;
      RecyclerView logworkoutWarmupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutWarmupRecyclerView == null) {
        break missingId;
      }

      id = R.id.logworkout_warmup_title;
      TextView logworkoutWarmupTitle = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutWarmupTitle == null) {
        break missingId;
      }

      id = R.id.logworkout_workout_recycler_view;
      RecyclerView logworkoutWorkoutRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutWorkoutRecyclerView == null) {
        break missingId;
      }

      id = R.id.logworkout_workout_title;
      TextView logworkoutWorkoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (logworkoutWorkoutTitle == null) {
        break missingId;
      }

      id = R.id.rest_timer_close_btn;
      ImageButton restTimerCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (restTimerCloseBtn == null) {
        break missingId;
      }

      id = R.id.rest_timer_pause_icon;
      ImageButton restTimerPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (restTimerPauseIcon == null) {
        break missingId;
      }

      id = R.id.rest_timer_play_icon;
      ImageButton restTimerPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (restTimerPlayIcon == null) {
        break missingId;
      }

      id = R.id.rest_timer_rest_title;
      TextView restTimerRestTitle = ViewBindings.findChildViewById(rootView, id);
      if (restTimerRestTitle == null) {
        break missingId;
      }

      id = R.id.rest_timer_value;
      TextView restTimerValue = ViewBindings.findChildViewById(rootView, id);
      if (restTimerValue == null) {
        break missingId;
      }

      // The lookup works by id alone, so restTimerView is checked like any leaf view even though
      // it is a layout.
      id = R.id.rest_timer_view;
      ConstraintLayout restTimerView = ViewBindings.findChildViewById(rootView, id);
      if (restTimerView == null) {
        break missingId;
      }

      id = R.id.time_input_text;
      EditText timeInputText = ViewBindings.findChildViewById(rootView, id);
      if (timeInputText == null) {
        break missingId;
      }

      id = R.id.time_logo;
      ImageView timeLogo = ViewBindings.findChildViewById(rootView, id);
      if (timeLogo == null) {
        break missingId;
      }

      id = R.id.time_title_text;
      TextView timeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (timeTitleText == null) {
        break missingId;
      }

      id = R.id.workout_content_container;
      LinearLayout workoutContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (workoutContentContainer == null) {
        break missingId;
      }

      id = R.id.workout_content_description;
      TextView workoutContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (workoutContentDescription == null) {
        break missingId;
      }

      id = R.id.workout_content_title;
      TextView workoutContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (workoutContentTitle == null) {
        break missingId;
      }

      id = R.id.workout_summary_container;
      LinearLayout workoutSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (workoutSummaryContainer == null) {
        break missingId;
      }

      id = R.id.workout_summary_content_container;
      LinearLayout workoutSummaryContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (workoutSummaryContentContainer == null) {
        break missingId;
      }

      id = R.id.workout_summary_description;
      TextView workoutSummaryDescription = ViewBindings.findChildViewById(rootView, id);
      if (workoutSummaryDescription == null) {
        break missingId;
      }

      id = R.id.workout_summary_title;
      TextView workoutSummaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (workoutSummaryTitle == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null; the cast requires the root itself to be
      // a LinearLayout, or it throws a ClassCastException.
      return new FragmentLogWorkoutNewBinding((LinearLayout) rootView, addExercsieButton,
          attachmentsContainer, attachmentsRecyclerView, attachmentsSeparator, calendarLogo,
          changeWeightUnitButton, completeWorkoutBtn, dateInputText, dateTimeView, dateTitleText,
          logworkoutCooldownRecyclerView, logworkoutCooldownTitle, logworkoutInstructionsContainer,
          logworkoutInstructionsDescription, logworkoutInstructionsTitle, logworkoutWarmupRecyclerView,
          logworkoutWarmupTitle, logworkoutWorkoutRecyclerView, logworkoutWorkoutTitle,
          restTimerCloseBtn, restTimerPauseIcon, restTimerPlayIcon, restTimerRestTitle,
          restTimerValue, restTimerView, timeInputText, timeLogo, timeTitleText,
          workoutContentContainer, workoutContentDescription, workoutContentTitle,
          workoutSummaryContainer, workoutSummaryContentContainer, workoutSummaryDescription,
          workoutSummaryTitle);
    }
    // Reached only by a break, so id holds the first missing id; getResourceName turns it into the
    // package, type and entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of bind and inflate need no throws clause or
    // catch block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
