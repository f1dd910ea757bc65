/*
 * Runs a coach's create-exercise screen. It wires the fragment's views, reached through the
 * presenter, to listeners, and loads tags and body parts from the API into the view model's live
 * data. Photo, video and link choices are stored in the view model. When the add button is
 * pressed, createExercise checks the fields for the selected exercise type, builds a map of
 * multipart parts keyed by form field name and sends it through ApiClient.createExercise. The
 * pickers write the shared state (photo path, video path or link and its kind) and submit reads
 * it. All setup runs from the init block, which reads the fragment's view lifecycle owner, so the
 * fragment's view must already exist when this class is built.
 */
package com.valterel.kahunas.workout.newFrags.coach.createExercise

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.Extensions.getActivity
import com.valterel.kahunas.supportingFiles.Extensions.hasStoragePermissions
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.Extensions.showFailureMessage
import com.valterel.kahunas.supportingFiles.Extensions.topNavController
import com.valterel.kahunas.supportingFiles.mediaPicker.UwMediaPicker
import com.valterel.kahunas.supportingFiles.mediaPicker.helper.toUri
import com.valterel.kahunas.supportingFiles.network.ApiClient
import com.valterel.kahunas.supportingFiles.network.ApiClient.getMimeType
import com.valterel.kahunas.supportingFiles.network.ApiClient.toRequestBody
import com.valterel.kahunas.supportingFiles.network.ApiHelper
import com.valterel.kahunas.supportingFiles.network.ApiResponse
import com.valterel.kahunas.supportingFiles.newModels.BodyPartModel
import com.valterel.kahunas.supportingFiles.newModels.CEBodyPart
import com.valterel.kahunas.supportingFiles.newModels.KIOBodyparts
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch
import com.valterel.kahunas.workout.newFrags.adapter.BodyPartsAdapter
import com.google.gson.Gson

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Takes the fragment that owns the views and context, plus a nullable view model; with a null view
 * model the screen still wires up, but fetched data and media choices are not kept.
 */
class CreateNewExerciseProvider(
    var controller: CreateNewExerciseFragment,
    var viewModel: CreateNewExerciseViewModel?
) {
    /**
     * One adapter instance is kept for the life of this class, so rows added by the user stay in
     * it until submit reads them back.
     */
    private val bodyPartsAdapter = BodyPartsAdapter()
    /**
     * Built from the same fragment, so it can only find views that the fragment has already
     * inflated.
     */
    var presenter: CreateNewExercisePresenter? = CreateNewExercisePresenter(controller)

    /**
     * The three kinds of video this screen knows. One of them is stored in
     * viewModel.currentVideoType, and createExercise switches on it to choose which video fields
     * to send.
     */
    companion object {
        const val videoTypeDevice = "video"
        const val videoTypeVimeo = "vimeo"
        const val videoTypeYoutube = "youtube"
    }

    /**
     * Property initializers run in textual order before this block, so bodyPartsAdapter and
     * presenter already exist when these setup calls use them.
     */
    init {
        initTags()
        initBodyParts()
        initTargets()
        initExerciseTypeSpinner()
    }

    /**
     * Attaches every click and change listener on the header, the media buttons, the add buttons
     * and the time-type fields; each handler is only a link to one of the methods below.
     */
    private fun initTargets() {
        presenter?.headerMainTitle?.text =
            controller.context?.getString(R.string.create_a_new_exercise)

        presenter?.headerBackButton?.setOnClickListener {
            controller.context?.getActivity()?.topNavController()?.popBackStack()
        }

        presenter?.uploadPhotoBtn?.setOnClickListener {
            uploadPhotoFromDevice()
        }

        presenter?.uploadVideoBtn?.setOnClickListener {
            showMediaPickerDialog()
        }

        presenter?.addExerciseBtn?.setOnClickListener {
            createExercise()
        }

        presenter?.addAnotherBodypart?.setOnClickListener {
            addNewBodyPart()
        }

        // Removing the photo puts the upload button back and clears the stored path, so
        // createExercise no longer attaches an image part.
        presenter?.uploadPhotoDeleteBtn?.setOnClickListener {
            presenter?.uploadPhotoThumbnailContainer?.visibility = View.GONE
            presenter?.uploadPhotoBtn?.visibility = View.VISIBLE

            viewModel?.photoMediaLink = null
        }

        // Clearing both the link and the type makes createExercise fall into its empty branch, and
        // then no video field is sent.
        presenter?.uploadVideoDeleteBtn?.setOnClickListener {
            presenter?.uploadVideoThumbnailContainer?.visibility = View.GONE
            presenter?.uploadVideoBtn?.visibility = View.VISIBLE

            viewModel?.videoMediaLink = null
            viewModel?.currentVideoType = null
        }

        // The advanced settings container is only shown while the switch is on, and createExercise
        // only sends its four fields under the same condition.
        presenter?.typeSetsRepsAdvanceSetting?.setOnCheckedChangeListener { _, isChecked ->
            val visibility = if (isChecked) View.VISIBLE else View.GONE
            presenter?.typeSetsRepsAdvanceSettingsContainer?.visibility = visibility
        }

        // Heart rate and reps in the Time type lock each other out: typing "140" into heart rate
        // disables the reps field, and emptying it enables reps again. Only one of the two can
        // then be filled.
        presenter?.typeTimeHeartRateField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                presenter?.typeTimeRepsField?.isEnabled =
                    presenter?.typeTimeHeartRateField?.text.isNullOrEmpty()
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        // Mirror of the heart rate watcher; a non-empty reps value disables heart rate.
        presenter?.typeTimeRepsField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                presenter?.typeTimeHeartRateField?.isEnabled =
                    presenter?.typeTimeRepsField?.text.isNullOrEmpty()
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
    }

    /**
     * Spinner positions 0 to 4 follow this list's order. createExercise maps them to type codes
     * "1" to "5", and the presenter's setSelectedExerciseFields picks the visible fields from the
     * same position.
     */
    private fun initExerciseTypeSpinner() {
        val listOfExerciseTypes = mutableListOf(
            "Sets & Reps",
            "Reps",
            "Distance",
            "Kcal",
            "Time"
        )

        presenter?.exerciseTypeSpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Recolours the selected item's text view, taken as the spinner's first child, and
                // then lets the presenter swap the field group for the chosen position.
                override fun onItemSelected(p0: AdapterView<*>?, view: View?, p2: Int, p3: Long) {
                    controller.context?.getColor(R.color.TextColor)
                        ?.let { (p0?.getChildAt(0) as? TextView)?.setTextColor(it) }
                    presenter?.setSelectedExerciseFields(p2)
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }

        val adapter = ArrayAdapter(
            controller.requireContext(),
            R.layout.item_spinner_exercise_coach,
            listOfExerciseTypes
        )

        adapter.setDropDownViewResource(R.layout.item_spinner_exercise_coach)

        presenter?.exerciseTypeSpinner?.adapter = adapter
    }

    /**
     * The observer is registered before the request starts, so the fetched tags reach setUpTags
     * when the callback writes the live data.
     */
    private fun initTags() {
        viewModel?.tagsCouch?.observe(controller.viewLifecycleOwner) { tagsCouch ->
            tagsCouch?.tags?.let { setUpTags(it) }
        }

        getTags(callback = {})
    }

    /**
     * Requests one page of tags. The page comes from the last stored pagination, or page 1 with 12
     * per page before any response. The callback gets null on success or the failure message on
     * error.
     */
    private fun getTags(search: String? = null, callback: (String?) -> Unit) {
        val currentPage = viewModel?.tagsCouch?.value?.pagination?.current_page ?: 1
        val perPage = viewModel?.tagsCouch?.value?.pagination?.per_page ?: 12

        val apiCallback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                println("TAGS " + response?.data.toString())
                // An empty JSON array is matched by its text form and stored as a default
                // TagsCouch, so observers still fire and no parsing of "[]" into TagsCouch is
                // tried.
                if (response?.data.toString() != "[]")
                    viewModel?.tagsCouch?.value = Gson().fromJson(response?.data, TagsCouch::class.java)
                else {
                    viewModel?.tagsCouch?.value = TagsCouch()
                }

                callback(null)
            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                callback(message)
            }
        }

        ApiClient.getTags(currentPage, perPage, search, apiCallback)
    }

    /**
     * The comma tokenizer lets the tag field suggest one tag after each comma, so several tags end
     * up in one comma-separated text value. With a null list the adapter is null and no
     * suggestions are offered.
     */
    private fun setUpTags(tags: List<String>?) {
        val adapter = tags?.let {
            ArrayAdapter(
                controller.requireContext(),
                R.layout.item_spinner_exercise_coach,
                it
            )
        }
        presenter?.exerciseTagField?.setAdapter(adapter)
        presenter?.exerciseTagField?.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
    }

    /**
     * Fetches the body part catalogue and stores it in bodypartsModelList; getBodyPartsList later
     * turns a row's selected index into an id by looking it up in this list. A failed request is
     * ignored, so the list stays as it was.
     */
    private fun initBodyParts() {
        viewModel?.bodypartsModelList?.observe(controller.viewLifecycleOwner) { list ->
            val updatedList = ArrayList<CEBodyPart>()

            viewModel?.bodyPartsList
        }

        setupBodyPartsAdapter()

        val callback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                val bodyparts = Gson().fromJson(response?.data, KIOBodyparts::class.java)
                viewModel?.bodypartsModelList?.value =
                    bodyparts?.bodyparts as ArrayList<CEBodyPart?>
            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {

            }
        }

        ApiClient.getBodyparts(callback)
    }

    /**
     * A delete request from a row removes that row by its adapter position, so it drops out of
     * both body part lists at submit time.
     */
    private fun setupBodyPartsAdapter() {
        bodyPartsAdapter.setDeleteRequest { position ->
            bodyPartsAdapter.removeSingleItem(
                position,
            )
        }

        presenter?.bodypartsRecyclerView?.apply {
            layoutManager = LinearLayoutManager(
                controller.context,
                LinearLayoutManager.VERTICAL,
                false
            )
        }

        presenter?.bodypartsRecyclerView?.adapter = bodyPartsAdapter
    }

    /**
     * Each new row gets the view model's body part and volume lists as its choices. Its selections
     * are read back by position in getBodyPartsList and getBodyPartsVolumeList.
     */
    private fun addNewBodyPart() {
        bodyPartsAdapter.addSingleItem(BodyPartModel(viewModel?.bodyPartsList, viewModel?.bodypartsVolumeList))
    }

    /**
     * Without storage permission it returns with no message. Otherwise it opens a picker limited
     * to one compressed image at quality 85.
     */
    private fun uploadPhotoFromDevice() {
        if (controller.activity?.hasStoragePermissions() != true)
            return

        UwMediaPicker.with(controller)
            .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery)
            .setMaxSelectableMediaCount(1)
            .enableImageCompression(true)
            .setCompressionQuality(85)
            .launch { mediaPaths ->
                val path: String? = mediaPaths?.firstOrNull()?.mediaPath

                // The path is stored only while the fragment has a context, but the thumbnail
                // container is shown either way.
                controller.context?.let { ctx ->
                    val imageView = controller.requireView()
                        .findViewById<ImageView>(R.id.upload_photo_thumbnail)
                    loadThumbnail(ctx, imageView, path)

                    viewModel?.photoMediaLink = path
                }

                presenter?.uploadPhotoThumbnailContainer?.visibility = View.VISIBLE
                presenter?.uploadPhotoBtn?.visibility = View.GONE
            }
    }

    /**
     * Offers three choices: a device video, a typed YouTube or Vimeo link, or cancel. Each button
     * dismisses the dialog after starting its action.
     */
    private fun showMediaPickerDialog() {
        if (controller.activity?.hasStoragePermissions() != true)
            return

        controller.context?.getActivity()?.showAlert(
            title = "Upload Video",
            message = null,
            positiveButtonText = "Upload video from device",
            positiveButtonClickListener = { dialog, _ ->
                uploadVideoFromDevice()
                dialog.dismiss()
            }, negativeButtonText = "Cancel",
            negativeButtonClickListener = { dialog, _ ->
                dialog.dismiss()
            },
            neutralButtonText = "Add video from youtube or vimeo",
            neutralButtonClickListener = { dialog, _ ->
                uploadVideoLink()
                dialog.dismiss()
            },
        )
    }

    /**
     * Unlike the photo picker, it does not check permission itself, because showMediaPickerDialog
     * checks before offering this choice. The path, the device type and the visibility switch are
     * all set inside the context check.
     */
    private fun uploadVideoFromDevice() {
        UwMediaPicker.with(controller)
            .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
            .setMaxSelectableMediaCount(1)
            .enableVideoCompression(true)
            .setCompressionQuality(85)
            .launch { mediaPaths ->
                val path: String? = mediaPaths?.firstOrNull()?.mediaPath

                controller.context?.let { ctx ->
                    val imageView = controller.requireView()
                        .findViewById<ImageView>(R.id.upload_video_thumbnail)
                    loadThumbnail(ctx, imageView, path)

                    viewModel?.videoMediaLink = path
                    viewModel?.currentVideoType = videoTypeDevice

                    presenter?.uploadVideoThumbnailContainer?.visibility = View.VISIBLE
                    presenter?.uploadVideoBtn?.visibility = View.GONE
                }
            }
    }

    private fun uploadVideoLink() {
        showVideoLinkDialog()
    }

    /**
     * Validation runs in a fixed order: name, then the type-specific required fields and character
     * checks, and then body part rows for Sets & Reps. The first failure shows a message and
     * returns before anything is sent. The keys put into fields are the server's form field names.
     */
    private fun createExercise() {
        if (presenter?.exerciseNameField?.text.isNullOrEmpty()) {
            showErrorMessage(message = "Exercise name is required")
            return
        }

        val fields = HashMap<String, RequestBody>()

        // Position to type code: 0 Sets & Reps sends "1", 1 Reps "2", 2 Distance "3", 3 Kcal "4",
        // 4 Time "5". No other position matches, and then no type field is added.
        when (presenter?.exerciseTypeSpinner?.selectedItemPosition) {
            0 -> {
                if (presenter?.typeSetsRepsSetsField?.text.isNullOrEmpty()) {
                    showErrorMessage(message = "Sets is required")
                    return
                }

                if (presenter?.typeSetsRepsRepsField?.text.isNullOrEmpty()) {
                    showErrorMessage(message = "Reps is required")
                    return
                }

                fields["type"] = toRequestBody("1")
                fields["sets"] = toRequestBody(presenter?.typeSetsRepsSetsField?.text?.toString())
                fields["reps"] = toRequestBody(presenter?.typeSetsRepsRepsField?.text?.toString())

                val restPeriodMins = presenter?.typeSetsRepsMinsField?.text.toString()
                val restPeriodSeconds = presenter?.typeSetsRepsSecsField?.text.toString()

                // Minutes and seconds are merged into one seconds value, for example 1 and 30
                // become 90. With both fields empty the value is null.
                fields["rest_period"] = toRequestBody(getRestTimerValue(restPeriodMins, restPeriodSeconds)?.toString())

                val showAdvancedSettings = presenter?.typeSetsRepsAdvanceSetting?.isChecked == true

                if (showAdvancedSettings) {
                    val anyErrorFound = checkSetsRepsFields()
                    if (anyErrorFound) return

                    fields["sets_reps_advance"] = toRequestBody("on")
                    fields["rir"] =
                        toRequestBody(presenter?.typeSetsRepsRIRField?.text?.toString())
                    fields["rpe_rating"] =
                        toRequestBody(presenter?.typeSetsRepsRpeField?.text?.toString())
                    fields["intensity"] =
                        toRequestBody(presenter?.typeSetsRepsIntensityField?.text?.toString())
                    fields["tempo"] =
                        toRequestBody(presenter?.typeSetsRepsTempoField?.text?.toString())

                }

                // Both lists come from the same adapter rows, and the loop pairs them by position:
                // body_part[0] goes with body_volume[0]. The volume list must therefore be at
                // least as long as the id list.
                val bodyPartList = getBodyPartsList()
                val bodyPartVolumeList = getBodyPartsVolumeList()

                if (bodyPartList.isNotEmpty() && bodyPartVolumeList.isNotEmpty()) {
                    for (i in bodyPartList.indices) {
                        fields["body_part[$i]"] =
                            toRequestBody(bodyPartList.get(i).toString())
                        fields["body_volume[$i]"] = toRequestBody(
                            bodyPartVolumeList.get(i).toString()
                        )
                    }
                }
            }

            1 -> {
                if (presenter?.typeRepsRepsField?.text.isNullOrEmpty()) {
                    showErrorMessage(message = "Reps is required")
                    return
                }

                fields["type"] = toRequestBody("2")
                fields["reps"] = toRequestBody(presenter?.typeRepsRepsField?.text?.toString())
            }

            2 -> {
                // The RPE character check runs before the required distance check, so bad RPE text
                // is reported even when distance is empty.
                val anyErrorFound = checkDistanceFields()
                if (anyErrorFound) return

                if (presenter?.typeDistanceDistanceField?.text.isNullOrEmpty()) {
                    showErrorMessage(message = "Distance is required")
                    return
                }

                fields["type"] = toRequestBody("3")
                fields["distance"] =
                    toRequestBody(presenter?.typeDistanceDistanceField?.text?.toString())
                fields["distance_unit"] =
                    toRequestBody(presenter?.typeDistanceUnitField?.text?.toString())
                fields["rpe_rating"] =
                    toRequestBody(presenter?.typeDistanceRpeField?.text?.toString())
            }

            3 -> {
                if (presenter?.typeKcalKcalField?.text.isNullOrEmpty()) {
                    showErrorMessage(message = "Kcal is required")
                    return
                }

                fields["type"] = toRequestBody("4")
                fields["kcal"] = toRequestBody(presenter?.typeKcalKcalField?.text?.toString())
            }

            4 -> {
                val anyErrorFound = checkTimeFields()
                if (anyErrorFound) return

                if (presenter?.typeTimeMinsField?.text.isNullOrEmpty()) {
                    showErrorMessage(message = "Minutes is required")
                    return
                }

                if (presenter?.typeTimeSecsField?.text.isNullOrEmpty()) {
                    showErrorMessage(message = "Seconds is required")
                    return
                }

                fields["type"] = toRequestBody("5")

                val minsText = presenter?.typeTimeMinsField?.text?.toString()
                val secText = presenter?.typeTimeSecsField?.text?.toString()
                // Both fields are required here, so "2" and "15" give 135 seconds sent as
                // time_period.
                fields["time_period"] = toRequestBody(getRestTimerValue(minsText, secText).toString())

                // Because of the mutual lock set up in initTargets, usually only one of heart_rate
                // and reps is present.
                if (!presenter?.typeTimeHeartRateField?.text.isNullOrEmpty()) {
                    fields["heart_rate"] =
                        toRequestBody(presenter?.typeTimeHeartRateField?.text?.toString())
                }

                if (!presenter?.typeTimeRepsField?.text.isNullOrEmpty()) {
                    fields["reps"] = toRequestBody(presenter?.typeTimeRepsField?.text?.toString())
                }

                fields["rpe_rating"] =
                    toRequestBody(presenter?.typeTimeRpeField?.text?.toString())
            }
        }

        // The title is added after the type branch, so it is sent for every type that passed
        // validation.
        fields["title"] = toRequestBody(presenter?.exerciseNameField?.text?.toString())

        if (presenter?.exerciseTagField?.text?.toString().isNullOrEmpty().not()) {
            fields["tags"] = toRequestBody(presenter?.exerciseTagField?.text?.toString())
        }

        // The stored photo path is copied into a temporary file through ApiHelper. Its extension
        // gives the MIME type, and the file name goes into the part name.
        if (!viewModel?.photoMediaLink.isNullOrEmpty()) {
            val file =
                ApiHelper().createTemporaryFile(controller.requireContext(), viewModel?.photoMediaLink!!)
            val inlineMediaExtension =
                MimeTypeMap.getFileExtensionFromUrl(viewModel?.photoMediaLink)
            val inlineFileName = URLUtil.guessFileName(
                viewModel?.photoMediaLink,
                null,
                MimeTypeMap.getFileExtensionFromUrl(inlineMediaExtension)
            )
            val mimeType = getMimeType(inlineMediaExtension)
            val requestFile = file.asRequestBody(mimeType.toMediaType())

            // The part name carries the filename so the server treats it as a file upload
            fields["imagefile\"; filename=\"$inlineFileName\" "] = requestFile
        }

        // The video type decides the fields: link types send only the kind and the URL, and device
        // videos upload the file as a part named like the image part.
        when (viewModel?.currentVideoType) {
            videoTypeYoutube -> {
                fields["video_file_type"] = toRequestBody(videoTypeYoutube)
                fields["video_url"] = toRequestBody(viewModel?.videoMediaLink)
            }

            videoTypeVimeo -> {
                fields["video_file_type"] = toRequestBody(videoTypeVimeo)
                fields["video_url"] = toRequestBody(viewModel?.videoMediaLink)
            }

            videoTypeDevice -> {
                viewModel?.videoMediaLink?.let { mediaOrLink ->
                    val file =
                        ApiHelper().createTemporaryFile(controller.requireContext(), mediaOrLink)
                    val inlineMediaExtension =
                        MimeTypeMap.getFileExtensionFromUrl(mediaOrLink)
                    val inlineFileName = URLUtil.guessFileName(
                        mediaOrLink,
                        null,
                        MimeTypeMap.getFileExtensionFromUrl(inlineMediaExtension)
                    )
                    val mimeType = getMimeType(inlineMediaExtension)
                    val requestFile = file.asRequestBody(mimeType.toMediaType())

                    // Same part-name form as the image upload, with video_file as the field name.
                    fields["video_file\"; filename=\"$inlineFileName\" "] = requestFile
                    fields["video_file_type"] = toRequestBody(videoTypeDevice)
                }
            }

            else -> {

            }
        }

        if (presenter?.exerciseNotesField?.text.isNullOrEmpty().not()) {
            fields["notes"] = toRequestBody(presenter?.exerciseNotesField?.text?.toString())
        }


        // On success an alert shows the server's message, and pressing Ok closes both the alert
        // and the fragment. On failure only the message is shown, and the fragment stays open with
        // its input.
        val apiCallback = object : ApiHelper.ApiRequestCallback {
            override fun onResponse(response: ApiResponse?) {
                controller.context?.getActivity()?.showAlert(
                    title = controller.context?.resources?.getString(R.string.app_name),
                    message = response?.message,
                    positiveButtonText = "Ok",
                    positiveButtonClickListener = { dialog, _ ->
                        dialog.dismiss()
                        controller.dismiss()
                    })
            }

            override fun onFailure(
                code: Int?,
                message: String?,
                response: ApiResponse?
            ) {
                controller.context?.getActivity()?.showFailureMessage(message)
            }
        }

        ApiClient.createExercise(fields, apiCallback)
    }

    /**
     * Loads the image center-cropped with corner radius 8, so photo and device video thumbnails
     * look alike.
     */
    private fun loadThumbnail(context: Context, imageView: ImageView, link: String?) {
        Glide.with(context)
            .load(link)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageView)
    }

    /**
     * The dialog can't be closed by tapping outside; only Ok, which reads the typed link and
     * passes it to validateLink, or Cancel closes it.
     */
    private fun showVideoLinkDialog() {
        val linkView = LayoutInflater.from(controller.context).inflate(
            R.layout.create_exercise_link_input_dialog, null
        )

        val dialogBuilder = AlertDialog.Builder(controller.context)
            .setCancelable(false)
            .setTitle("Video Link")
            .setMessage("Add video from youtube or vimeo")
            .setView(linkView)
            .setPositiveButton("Ok") { _, _ ->
                val videoLink =
                    linkView.findViewById<EditText>(R.id.ce_video_link).text.toString()
                validateLink(videoLink = videoLink)

            }.setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }

        dialogBuilder.create().show()
    }

    /**
     * Classification is by case-insensitive substring only. Any text containing "you" counts as
     * YouTube and is checked first, then text containing "vimeo". Anything else shows an error and
     * leaves the stored video untouched.
     */
    private fun validateLink(videoLink: String) {
        if (videoLink.contains("you", true)) {
            viewModel?.videoMediaLink = videoLink
            viewModel?.currentVideoType = videoTypeYoutube

            setYoutubeThumbnail()
        } else if (videoLink.contains("vimeo", true)) {
            viewModel?.videoMediaLink = videoLink
            viewModel?.currentVideoType = videoTypeVimeo

            setVimeoThumbnail()
        } else showErrorMessage(message = "Invalid video link")
    }

    /**
     * The video id is taken after "v=" and then after the last slash. A link ending in
     * watch?v=abc123 gives abc123. A short link ending in /abc123 has no "v=", so the whole link
     * is kept and the last segment abc123 is used.
     */
    private fun setYoutubeThumbnail() {
        val videoId = viewModel?.videoMediaLink?.substringAfter("v=")?.substringAfterLast("/")
        val youtubeThumbnail = "https://img.youtube.com/vi/$videoId/0.jpg"

        controller.context?.let { ctx ->
            val imageView = controller.requireView()
                .findViewById<ImageView>(R.id.upload_video_thumbnail)

            Glide.with(ctx)
                .load(youtubeThumbnail)
                .into(imageView)

            presenter?.uploadVideoThumbnailContainer?.visibility = View.VISIBLE
            presenter?.uploadVideoBtn?.visibility = View.GONE
        }
    }

    /**
     * The last path segment is used as the id, so a link whose path ends in /12345 loads the
     * thumbnail for 12345. With no segment the id is empty.
     */
    private fun setVimeoThumbnail() {
        val videoId = viewModel?.videoMediaLink?.toUri()?.lastPathSegment ?: ""
        val vimeoThumbnail = "https://vumbnail.com/${videoId}.jpg"

        controller.context?.let { ctx ->
            val imageView = controller.requireView()
                .findViewById<ImageView>(R.id.upload_video_thumbnail)

            Glide.with(ctx)
                .load(vimeoThumbnail)
                .into(imageView)

            presenter?.uploadVideoThumbnailContainer?.visibility = View.VISIBLE
            presenter?.uploadVideoBtn?.visibility = View.GONE
        }
    }

    /**
     * Returns whole seconds or null. With both inputs empty it returns null. Text that doesn't
     * parse as a number is skipped, so "3" and "x" give 180, while "x" and "" give null.
     */
    private fun getRestTimerValue(mins: String?, secs: String?): Int? {
        if (mins.isNullOrEmpty() && secs.isNullOrEmpty()) {
            return null
        }

        val minutes = mins?.toLongOrNull()
        val seconds = secs?.toLongOrNull()

        var totalSeconds: Int? = null

        // TimeUnit does the minutes-to-seconds step, so 2 becomes 120 before any seconds are
        // added.
        minutes?.let {
            totalSeconds = TimeUnit.MINUTES.toSeconds(it).toInt()
        }

        seconds?.let { secondsValue ->
            totalSeconds = (totalSeconds ?: 0) + secondsValue.toInt()
        }

        return totalSeconds
    }

    /**
     * Turns each adapter row's selected index into a body part id by looking it up in the fetched
     * catalogue. Rows whose lookup yields no id are skipped, so the result can be shorter than the
     * row count.
     */
    private fun getBodyPartsList(): ArrayList<Int> {
        val bodyPartsList =
            (presenter?.bodypartsRecyclerView?.adapter as? BodyPartsAdapter)?.bodyPartsList

        val bodyPartIds = ArrayList<Int>()

        bodyPartsList?.forEach { bodyPartModel ->
            val selectedBodyPart =
                viewModel?.bodypartsModelList?.value?.get(bodyPartModel.selectedBodyPart)
            val id = selectedBodyPart?.bodypart_id
            id?.let {
                bodyPartIds.add(id)
            }
        }

        return bodyPartIds
    }

    /**
     * Each row's selected index points into that row's own volume list, and the chosen entry is
     * converted to Float. Rows with no volume list are skipped.
     */
    private fun getBodyPartsVolumeList(): ArrayList<Float> {
        val bodyPartsList =
            (presenter?.bodypartsRecyclerView?.adapter as? BodyPartsAdapter)?.bodyPartsList

        val volumes = ArrayList<Float>()

        bodyPartsList?.forEach { bodyPartModel ->
            val volume = bodyPartModel.volumeList?.get(bodyPartModel.selectedPartVolume)?.toFloat()
            volume?.let {
                volumes.add(volume)
            }
        }

        return volumes
    }

    /**
     * Returns true when the text contains at least one of the quoted punctuation characters.
     * Pattern.quote makes each one literal inside the character class. The check* methods treat
     * true as invalid input.
     */
    private fun validateField(content: String): Boolean {
        return Pattern.compile(
            "["
                    + Pattern.quote("~!@#\$%^_`=-[]\\'';/{}|\"\":<>?") + "]"
        )
            .matcher(content)
            .find()
    }

    /**
     * The title is put in front of the message. The check methods pass titles ending in a newline,
     * so the field name shows on its own line above the shared error text.
     */
    private fun showErrorMessage(title: String = "", message: String) =
        controller.context?.getActivity()?.showFailureMessage(title + message)

    /**
     * Checks each advanced Sets & Reps field that has text and shows one message per bad field
     * instead of stopping at the first. Returns true if any failed, and createExercise then
     * cancels the submit.
     */
    private fun checkSetsRepsFields(): Boolean {
        var anyErrorFound = false

        if (presenter?.typeSetsRepsRIRField?.text.isNullOrEmpty().not() &&
            validateField(presenter?.typeSetsRepsRIRField?.text.toString())
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)?.let {
                showErrorMessage(
                    title = "RIR\n",
                    message = it
                )
            }
        }

        if (presenter?.typeSetsRepsRpeField?.text.isNullOrEmpty().not() && validateField(
                presenter?.typeSetsRepsRpeField?.text.toString()
            )
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)
                ?.let { showErrorMessage(title = "RPE\n", message = it) }
        }

        if (presenter?.typeSetsRepsIntensityField?.text.isNullOrEmpty().not() && validateField(
                presenter?.typeSetsRepsIntensityField?.text.toString()
            )
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)?.let {
                showErrorMessage(
                    title = "Intensity\n",
                    message = it
                )
            }
        }

        if (presenter?.typeSetsRepsTempoField?.text.isNullOrEmpty().not() && validateField(
                presenter?.typeSetsRepsTempoField?.text.toString()
            )
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)
                ?.let { showErrorMessage(title = "Tempo\n", message = it) }
        }

        return anyErrorFound
    }

    /**
     * Only the Distance type's RPE field is checked; an empty field passes.
     */
    private fun checkDistanceFields(): Boolean {
        var anyErrorFound = false

        if (presenter?.typeDistanceRpeField?.text.isNullOrEmpty().not() && validateField(
                presenter?.typeDistanceRpeField?.text.toString()
            )
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)?.let {
                showErrorMessage(
                    title = "RPE\n",
                    message = it
                )
            }
        }

        return anyErrorFound
    }

    /**
     * Heart rate, reps and RPE of the Time type are checked one after another, so up to three
     * messages can be shown for one submit.
     */
    private fun checkTimeFields(): Boolean {
        var anyErrorFound = false

        if (presenter?.typeTimeHeartRateField?.text.isNullOrEmpty()
                .not() && validateField(presenter?.typeTimeHeartRateField?.text.toString())
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)?.let {
                showErrorMessage(
                    title = "Heart rate\n",
                    message = it
                )
            }
        }

        if (presenter?.typeTimeRepsField?.text.isNullOrEmpty().not() && validateField(
                presenter?.typeTimeRepsField?.text.toString()
            )
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)
                ?.let { showErrorMessage(title = "Reps\n", message = it) }
        }

        if (presenter?.typeTimeRpeField?.text.isNullOrEmpty().not() && validateField(
                presenter?.typeTimeRpeField?.text.toString()
            )
        ) {
            anyErrorFound = true
            controller.context?.getString(R.string.field_error_message)
                ?.let { showErrorMessage(title = "RPE\n", message = it) }
        }

        return anyErrorFound
    }
}
