/*
 * Binds the views of the vault_view_fragment layout to typed final fields. inflate creates the
 * layout and feeds its root to bind, which checks eleven child ids one after another and either
 * throws a NullPointerException naming the first id it cannot find or constructs the binding. The
 * fields include two media player views from the ExoPlayer UI and JcPlayer libraries next to the
 * list, search and refresh widgets. getRoot returns the top LinearLayout, and the fields keep the
 * same references for as long as the binding lives.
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
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.exoplayer2.ui.PlayerControlView;

public final class VaultViewFragmentBinding implements ViewBinding {
  /**
   * Top LinearLayout of vault_view_fragment, available only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addFileButton;

  @NonNull
  public final ImageButton addFolderButton;

  @NonNull
  public final ImageButton clearSearchButton;

  /**
   * PlayerControlView from the ExoPlayer UI library, bound to exo_player; exoPlayerContainer is a
   * separate LinearLayout bound to exo_player_container.
   */
  @NonNull
  public final PlayerControlView exoPlayer;

  @NonNull
  public final LinearLayout exoPlayerContainer;

  /**
   * JcPlayerView, bound to the id jcplayer.
   */
  @NonNull
  public final JcPlayerView jcplayer;

  @NonNull
  public final TextView notFoundView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText searchEditText;

  /**
   * SwipeRefreshLayout bound to swipe_refresh_layout; it sits below the root, since bind casts the
   * root itself to LinearLayout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private constructor; each argument comes from a lookup in bind that has already passed its
   * null check.
   */
  private VaultViewFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addFileButton, @NonNull ImageButton addFolderButton,
      @NonNull ImageButton clearSearchButton, @NonNull PlayerControlView exoPlayer,
      @NonNull LinearLayout exoPlayerContainer, @NonNull JcPlayerView jcplayer,
      @NonNull TextView notFoundView, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull EditText searchEditText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.addFileButton = addFileButton;
    this.addFolderButton = addFolderButton;
    this.clearSearchButton = clearSearchButton;
    this.exoPlayer = exoPlayer;
    this.exoPlayerContainer = exoPlayerContainer;
    this.jcplayer = jcplayer;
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
  public static VaultViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VaultViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the returned view as the layout root instead of the parent, which
    // is what bind must search.
    View root = inflater.inflate(R.layout.vault_view_fragment, parent, false);
    // A true attachToParent adds the root to parent by hand, so parent may be null only when this
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VaultViewFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Eleven lookups, tried in alphabetical order of id; leaving early skips the constructor and
    // reaches the error path below.
    missingId: {
      id = R.id.add_file_button;
      // Searches the views beneath rootView; a null result means the id is absent there.
      ImageButton addFileButton = ViewBindings.findChildViewById(rootView, id);
      if (addFileButton == null) {
        break missingId;
      }

      id = R.id.add_folder_button;
      ImageButton addFolderButton = ViewBindings.findChildViewById(rootView, id);
      if (addFolderButton == null) {
        break missingId;
      }

      id = R.id.clear_search_button;
      ImageButton clearSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchButton == null) {
        break missingId;
      }

      id = R.id.exo_player;
      PlayerControlView exoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayer == null) {
        break missingId;
      }

      id = R.id.exo_player_container;
      LinearLayout exoPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerContainer == null) {
        break missingId;
      }

      id = R.id.jcplayer;
      JcPlayerView jcplayer = ViewBindings.findChildViewById(rootView, id);
      if (jcplayer == null) {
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

      // All eleven views were found; the cast throws ClassCastException if the layout's top
      // element is not a LinearLayout.
      return new VaultViewFragmentBinding((LinearLayout) rootView, addFileButton, addFolderButton,
          clearSearchButton, exoPlayer, exoPlayerContainer, jcplayer, notFoundView, recyclerView,
          scrollView, searchEditText, swipeRefreshLayout);
    }
    // Converts the failing id into its resource name. If only exo_player_container is absent, the
    // first four lookups pass and the message ends in :id/exo_player_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
