/*
 * Wraps an inflated edit_instructions_kcal layout, a LinearLayout root holding one EditText, so
 * callers reach the field through a typed final field instead of repeated lookups. Both inflate
 * overloads build the root and pass it to bind. bind finds the EditText by id and returns the
 * binding, or throws a NullPointerException naming that id if it is absent.
 */
package com.valterel.kahunas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;

/**
 * Holds the views of the edit_instructions_kcal layout.
 */
public final class EditInstructionsKcalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText eeKcalKcalEdittext;

  private EditInstructionsKcalBinding(@NonNull LinearLayout rootView,
      @NonNull EditText eeKcalKcalEdittext) {
    this.rootView = rootView;
    this.eeKcalKcalEdittext = eeKcalKcalEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditInstructionsKcalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditInstructionsKcalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params from it, but attaching is done
    // separately below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_instructions_kcal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditInstructionsKcalBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.ee_kcal_kcal_edittext;
      EditText eeKcalKcalEdittext = ViewBindings.findChildViewById(rootView, id);
      if (eeKcalKcalEdittext == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new EditInstructionsKcalBinding((LinearLayout) rootView, eeKcalKcalEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
