/*
 * Binds the twenty-four required children of one inflated layout to final fields, five of which
 * are nested bindings for included layouts rather than views. Both inflate overloads hand the
 * inflated root to bind, which walks the ids in a fixed sequence. Plain views are found and
 * type-checked directly, while each included layout is found as a plain View and then passed to
 * its own binding's bind. The private constructor runs only after all twenty-four lookups succeed.
 * The first failed lookup aborts with a NullPointerException naming that id, and nothing found
 * before it is kept.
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
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valterel.kahunas.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentCreateNewExerciseBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it as a LinearLayout, the type bind
   * casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton ceAddAnotherBodypartBtn;

  @NonNull
  public final Button ceAddExerciseBtn;

  @NonNull
  public final LinearLayout ceBodyPartsContainer;

  @NonNull
  public final RecyclerView ceBodyPartsRecyclerview;

  /**
   * One of five fields typed as a nested binding; callers reach the included layout's children
   * through it instead of through views on this class.
   */
  @NonNull
  public final CreateExerciseTypeDistanceBinding ceDistanceField;

  @NonNull
  public final EditText ceExerciseNameEditText;

  @NonNull
  public final Spinner ceExerciseTypeSpinner;

  @NonNull
  public final ImageButton ceExerciseTypeSpinnerArrowBtn;

  @NonNull
  public final CreateExerciseTypeKcalBinding ceKcalField;

  @NonNull
  public final EditText ceNotesEdittext;

  @NonNull
  public final CreateExerciseTypeRepsBinding ceRepsField;

  @NonNull
  public final CreateExerciseTypeSetsRepsBinding ceSetsRepsField;

  @NonNull
  public final MultiAutoCompleteTextView ceTagsEdittext;

  @NonNull
  public final CreateExerciseTypeTimeBinding ceTimeField;

  /**
   * Declared as LinearLayout, not a button class, so the layout must hold a LinearLayout or
   * subclass at this id or bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout ceUploadPhotoBtn;

  @NonNull
  public final TextView ceUploadPhotoBtnTitle;

  @NonNull
  public final LinearLayout ceUploadVideoBtn;

  @NonNull
  public final TextView ceUploadVideoBtnTitle;

  @NonNull
  public final ImageButton uploadPhotoDeleteBtn;

  @NonNull
  public final ImageView uploadPhotoThumbnail;

  /**
   * A ConstraintLayout from the constraintlayout library, not the root type; bind type-checks it
   * like any other child.
   */
  @NonNull
  public final ConstraintLayout uploadPhotoThumbnailContainer;

  @NonNull
  public final ImageButton uploadVideoDeleteBtn;

  @NonNull
  public final ImageView uploadVideoThumbnail;

  @NonNull
  public final ConstraintLayout uploadVideoThumbnailContainer;

  /**
   * Private, so bind is the only way to build an instance, and it passes a non-null value for all
   * twenty-five parameters.
   */
  private FragmentCreateNewExerciseBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton ceAddAnotherBodypartBtn, @NonNull Button ceAddExerciseBtn,
      @NonNull LinearLayout ceBodyPartsContainer, @NonNull RecyclerView ceBodyPartsRecyclerview,
      @NonNull CreateExerciseTypeDistanceBinding ceDistanceField,
      @NonNull EditText ceExerciseNameEditText, @NonNull Spinner ceExerciseTypeSpinner,
      @NonNull ImageButton ceExerciseTypeSpinnerArrowBtn,
      @NonNull CreateExerciseTypeKcalBinding ceKcalField, @NonNull EditText ceNotesEdittext,
      @NonNull CreateExerciseTypeRepsBinding ceRepsField,
      @NonNull CreateExerciseTypeSetsRepsBinding ceSetsRepsField,
      @NonNull MultiAutoCompleteTextView ceTagsEdittext,
      @NonNull CreateExerciseTypeTimeBinding ceTimeField, @NonNull LinearLayout ceUploadPhotoBtn,
      @NonNull TextView ceUploadPhotoBtnTitle, @NonNull LinearLayout ceUploadVideoBtn,
      @NonNull TextView ceUploadVideoBtnTitle, @NonNull ImageButton uploadPhotoDeleteBtn,
      @NonNull ImageView uploadPhotoThumbnail,
      @NonNull ConstraintLayout uploadPhotoThumbnailContainer,
      @NonNull ImageButton uploadVideoDeleteBtn, @NonNull ImageView uploadVideoThumbnail,
      @NonNull ConstraintLayout uploadVideoThumbnailContainer) {
    this.rootView = rootView;
    this.ceAddAnotherBodypartBtn = ceAddAnotherBodypartBtn;
    this.ceAddExerciseBtn = ceAddExerciseBtn;
    this.ceBodyPartsContainer = ceBodyPartsContainer;
    this.ceBodyPartsRecyclerview = ceBodyPartsRecyclerview;
    this.ceDistanceField = ceDistanceField;
    this.ceExerciseNameEditText = ceExerciseNameEditText;
    this.ceExerciseTypeSpinner = ceExerciseTypeSpinner;
    this.ceExerciseTypeSpinnerArrowBtn = ceExerciseTypeSpinnerArrowBtn;
    this.ceKcalField = ceKcalField;
    this.ceNotesEdittext = ceNotesEdittext;
    this.ceRepsField = ceRepsField;
    this.ceSetsRepsField = ceSetsRepsField;
    this.ceTagsEdittext = ceTagsEdittext;
    this.ceTimeField = ceTimeField;
    this.ceUploadPhotoBtn = ceUploadPhotoBtn;
    this.ceUploadPhotoBtnTitle = ceUploadPhotoBtnTitle;
    this.ceUploadVideoBtn = ceUploadVideoBtn;
    this.ceUploadVideoBtnTitle = ceUploadVideoBtnTitle;
    this.uploadPhotoDeleteBtn = uploadPhotoDeleteBtn;
    this.uploadPhotoThumbnail = uploadPhotoThumbnail;
    this.uploadPhotoThumbnailContainer = uploadPhotoThumbnailContainer;
    this.uploadVideoDeleteBtn = uploadVideoDeleteBtn;
    this.uploadVideoThumbnail = uploadVideoThumbnail;
    this.uploadVideoThumbnailContainer = uploadVideoThumbnailContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateNewExerciseBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent: the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateNewExerciseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; the parent, if given, only lets the inflater build layout
    // params. Attaching is done by the addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_create_new_exercise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the method throws with the root already
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCreateNewExerciseBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below, reporting its id.
    int id;
    // The labeled block can only be left normally through the final return, so code after it runs
    // only on a break. Ids are checked in alphabetical order of name, so with both ce_time_field
    // and ce_kcal_field missing, ce_kcal_field is reported and ce_time_field is never looked up.
    missingId: {
      // id is assigned before each lookup, so at any break it still holds the id that failed.
      id = R.id.ce_add_another_bodypart_btn;
      MaterialButton ceAddAnotherBodypartBtn = ViewBindings.findChildViewById(rootView, id);
      if (ceAddAnotherBodypartBtn == null) {
        break missingId;
      }

      id = R.id.ce_add_exercise_btn;
      Button ceAddExerciseBtn = ViewBindings.findChildViewById(rootView, id);
      if (ceAddExerciseBtn == null) {
        break missingId;
      }

      id = R.id.ce_body_parts_container;
      LinearLayout ceBodyPartsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ceBodyPartsContainer == null) {
        break missingId;
      }

      id = R.id.ce_body_parts_recyclerview;
      RecyclerView ceBodyPartsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (ceBodyPartsRecyclerview == null) {
        break missingId;
      }

      id = R.id.ce_distance_field;
      // Fetched as a plain View: its type is left to the nested binding, and the null check first
      // ensures the nested bind gets a real view.
      View ceDistanceField = ViewBindings.findChildViewById(rootView, id);
      if (ceDistanceField == null) {
        break missingId;
      }
      // Whatever the nested bind throws passes straight out of this method, skipping the
      // missing-view message below; its result replaces the raw View in the constructor call.
      CreateExerciseTypeDistanceBinding binding_ceDistanceField = CreateExerciseTypeDistanceBinding.bind(ceDistanceField);

      id = R.id.ce_exercise_name_edit_text;
      EditText ceExerciseNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (ceExerciseNameEditText == null) {
        break missingId;
      }

      id = R.id.ce_exercise_type_spinner;
      Spinner ceExerciseTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (ceExerciseTypeSpinner == null) {
        break missingId;
      }

      id = R.id.ce_exercise_type_spinner_arrow_btn;
      ImageButton ceExerciseTypeSpinnerArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (ceExerciseTypeSpinnerArrowBtn == null) {
        break missingId;
      }

      id = R.id.ce_kcal_field;
      View ceKcalField = ViewBindings.findChildViewById(rootView, id);
      if (ceKcalField == null) {
        break missingId;
      }
      // Same pattern as the distance field: find, null-check, then wrap, keeping only the wrapper.
      CreateExerciseTypeKcalBinding binding_ceKcalField = CreateExerciseTypeKcalBinding.bind(ceKcalField);

      id = R.id.ce_notes_edittext;
      EditText ceNotesEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceNotesEdittext == null) {
        break missingId;
      }

      id = R.id.ce_reps_field;
      View ceRepsField = ViewBindings.findChildViewById(rootView, id);
      if (ceRepsField == null) {
        break missingId;
      }
      CreateExerciseTypeRepsBinding binding_ceRepsField = CreateExerciseTypeRepsBinding.bind(ceRepsField);

      id = R.id.ce_sets_reps_field;
      View ceSetsRepsField = ViewBindings.findChildViewById(rootView, id);
      if (ceSetsRepsField == null) {
        break missingId;
      }
      CreateExerciseTypeSetsRepsBinding binding_ceSetsRepsField = CreateExerciseTypeSetsRepsBinding.bind(ceSetsRepsField);

      id = R.id.ce_tags_edittext;
      MultiAutoCompleteTextView ceTagsEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ceTagsEdittext == null) {
        break missingId;
      }

      id = R.id.ce_time_field;
      View ceTimeField = ViewBindings.findChildViewById(rootView, id);
      if (ceTimeField == null) {
        break missingId;
      }
      // Last of the five wraps; every lookup after it is a plain typed view.
      CreateExerciseTypeTimeBinding binding_ceTimeField = CreateExerciseTypeTimeBinding.bind(ceTimeField);

      id = R.id.ce_upload_photo_btn;
      LinearLayout ceUploadPhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (ceUploadPhotoBtn == null) {
        break missingId;
      }

      id = R.id.ce_upload_photo_btn_title;
      TextView ceUploadPhotoBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (ceUploadPhotoBtnTitle == null) {
        break missingId;
      }

      id = R.id.ce_upload_video_btn;
      LinearLayout ceUploadVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (ceUploadVideoBtn == null) {
        break missingId;
      }

      id = R.id.ce_upload_video_btn_title;
      TextView ceUploadVideoBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (ceUploadVideoBtnTitle == null) {
        break missingId;
      }

      id = R.id.upload_photo_delete_btn;
      // Like every other plain lookup, a view of an unrelated class at this id fails the cast at
      // this assignment instead of taking the missing-view path.
      ImageButton uploadPhotoDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoDeleteBtn == null) {
        break missingId;
      }

      id = R.id.upload_photo_thumbnail;
      ImageView uploadPhotoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoThumbnail == null) {
        break missingId;
      }

      id = R.id.upload_photo_thumbnail_container;
      ConstraintLayout uploadPhotoThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.upload_video_delete_btn;
      ImageButton uploadVideoDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (uploadVideoDeleteBtn == null) {
        break missingId;
      }

      id = R.id.upload_video_thumbnail;
      ImageView uploadVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (uploadVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.upload_video_thumbnail_container;
      ConstraintLayout uploadVideoThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      // Last check; passing it means all twenty-four lookups succeeded.
      if (uploadVideoThumbnailContainer == null) {
        break missingId;
      }

      // Argument order must match the constructor's. The nested bindings have distinct types, so
      // misplacing one fails to compile, but plain views that share a type, such as the three
      // ImageButton views or the two EditText views, can be swapped silently. The cast also throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentCreateNewExerciseBinding((LinearLayout) rootView, ceAddAnotherBodypartBtn,
          ceAddExerciseBtn, ceBodyPartsContainer, ceBodyPartsRecyclerview,
          binding_ceDistanceField, ceExerciseNameEditText, ceExerciseTypeSpinner,
          ceExerciseTypeSpinnerArrowBtn, binding_ceKcalField, ceNotesEdittext,
          binding_ceRepsField, binding_ceSetsRepsField, ceTagsEdittext, binding_ceTimeField,
          ceUploadPhotoBtn, ceUploadPhotoBtnTitle, ceUploadVideoBtn, ceUploadVideoBtnTitle,
          uploadPhotoDeleteBtn, uploadPhotoThumbnail, uploadPhotoThumbnailContainer,
          uploadVideoDeleteBtn, uploadVideoThumbnail, uploadVideoThumbnailContainer);
    }
    // The reported name is qualified by package and type; for example, a missing
    // upload_video_thumbnail yields a message ending in ":id/upload_video_thumbnail".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
