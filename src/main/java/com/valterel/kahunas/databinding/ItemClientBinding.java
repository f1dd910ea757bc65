/*
 * Binds the views of the item_client layout to typed final fields. Either inflate overload builds
 * that layout and passes its root to bind. bind resolves twelve child ids in turn and, if any is
 * absent, throws a NullPointerException carrying the name of the first missing one; otherwise it
 * builds the binding through the private constructor. The result exposes the root LinearLayout via
 * getRoot and each child through a public field that stays fixed for the life of the binding.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

public final class ItemClientBinding implements ViewBinding {
  /**
   * Root of the item_client layout, returned by getRoot; kept private so that it cannot be swapped
   * after bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImageView;

  /**
   * CardView bound to chat_badge; notifiacitonsBadge below is a second CardView, bound to the id
   * notifiacitons_badge.
   */
  @NonNull
  public final CardView chatBadge;

  @NonNull
  public final ImageButton chatButton;

  @NonNull
  public final ConstraintLayout chatButtonContainer;

  @NonNull
  public final LinearLayout checkInDayView;

  @NonNull
  public final TextView checkInDaysTextView;

  @NonNull
  public final CardView notifiacitonsBadge;

  @NonNull
  public final ImageButton notificationsButton;

  /**
   * Typed as plain View, so any view type with the id separator_view satisfies the lookup.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final LinearLayout topUserView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final ImageButton viewButton;

  /**
   * Only bind calls this, which is what makes every field non-null.
   */
  private ItemClientBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImageView,
      @NonNull CardView chatBadge, @NonNull ImageButton chatButton,
      @NonNull ConstraintLayout chatButtonContainer, @NonNull LinearLayout checkInDayView,
      @NonNull TextView checkInDaysTextView, @NonNull CardView notifiacitonsBadge,
      @NonNull ImageButton notificationsButton, @NonNull View separatorView,
      @NonNull LinearLayout topUserView, @NonNull TextView userNameTextView,
      @NonNull ImageButton viewButton) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.chatBadge = chatBadge;
    this.chatButton = chatButton;
    this.chatButtonContainer = chatButtonContainer;
    this.checkInDayView = checkInDayView;
    this.checkInDaysTextView = checkInDaysTextView;
    this.notifiacitonsBadge = notifiacitonsBadge;
    this.notificationsButton = notificationsButton;
    this.separatorView = separatorView;
    this.topUserView = topUserView;
    this.userNameTextView = userNameTextView;
    this.viewButton = viewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClientBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root rather
    // than the parent; the parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_client, parent, false);
    // The root is added to parent manually only on request, which needs a non-null parent in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClientBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores the id before searching, so when a lookup returns null, id names exactly
    // that view when the block is left.
    missingId: {
      id = R.id.avatar_image_view;
      // findChildViewById looks only among the views beneath rootView.
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.chat_badge;
      CardView chatBadge = ViewBindings.findChildViewById(rootView, id);
      if (chatBadge == null) {
        break missingId;
      }

      id = R.id.chat_button;
      ImageButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.chat_button_container;
      ConstraintLayout chatButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatButtonContainer == null) {
        break missingId;
      }

      id = R.id.check_in_day_view;
      LinearLayout checkInDayView = ViewBindings.findChildViewById(rootView, id);
      if (checkInDayView == null) {
        break missingId;
      }

      id = R.id.check_in_days_text_view;
      TextView checkInDaysTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInDaysTextView == null) {
        break missingId;
      }

      id = R.id.notifiacitons_badge;
      CardView notifiacitonsBadge = ViewBindings.findChildViewById(rootView, id);
      if (notifiacitonsBadge == null) {
        break missingId;
      }

      id = R.id.notifications_button;
      ImageButton notificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationsButton == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.top_user_view;
      LinearLayout topUserView = ViewBindings.findChildViewById(rootView, id);
      if (topUserView == null) {
        break missingId;
      }

      id = R.id.user_name_text_view;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.view_button;
      ImageButton viewButton = ViewBindings.findChildViewById(rootView, id);
      if (viewButton == null) {
        break missingId;
      }

      // Runs only if none of the twelve lookups broke out; the cast needs item_client's top
      // element to be a LinearLayout.
      return new ItemClientBinding((LinearLayout) rootView, avatarImageView, chatBadge, chatButton,
          chatButtonContainer, checkInDayView, checkInDaysTextView, notifiacitonsBadge,
          notificationsButton, separatorView, topUserView, userNameTextView, viewButton);
    }
    // With ids tried alphabetically, a layout missing both chat_badge and view_button reports only
    // chat_badge, as package:id/chat_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
