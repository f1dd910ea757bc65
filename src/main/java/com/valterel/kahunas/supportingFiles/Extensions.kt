/*
 * Gathers helpers used across the app: navigation lookups, alert dialogs, view tweaks, number and
 * date formatting, and a few system checks. Dates pass between them as yyyy-MM-dd HH:mm:ss
 * strings. getCurrentDateUTC and createUTCDateFromLocalString give them in UTC, and
 * createDateFromUTC turns them into the device zone. The only stored values are the format
 * constant and the shared Gson instance; everything else works on its arguments.
 */
package com.valterel.kahunas.supportingFiles

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.valterel.kahunas.R
import com.valterel.kahunas.supportingFiles.customPopupMenu.KIOActionType
import com.valterel.kahunas.supportingFiles.customPopupMenu.model.CustomPopupMenuModel
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/**
 * App-wide helpers. Most are called both as `Extensions.f(receiver, ...)` and as `receiver.f(...)`,
 * so those come in two declarations with distinct JVM names.
 */
object Extensions {

    private const val EXTENDED_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /**
     * LONG_OR_DOUBLE parses untyped numbers as Long when whole and as Double otherwise, where
     * plain Gson gives Double for all of them, so 3 stays 3 rather than 3.0.
     */
    @get:JvmName("gsonWithNumberPolicyValue")
    val gsonWithNumberPolicy: Gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()

    fun getGsonWithNumberPolicy(): Gson = gsonWithNumberPolicy

    // Activity and navigation

    fun getActivity(context: Context?): AppCompatActivity? {
        var current = context
        // Walks the ContextWrapper chain, since a view's context may wrap the activity. A context
        // that is not a wrapper, or null, ends the walk with null.
        while (current is ContextWrapper) {
            if (current is AppCompatActivity) return current
            current = current.baseContext
        }
        return null
    }

    @JvmName("getActivityOf")
    fun Context?.getActivity(): AppCompatActivity? = getActivity(this)

    /**
     * Null when activity is null or when the nav_host_fragment container holds no NavHostFragment.
     */
    fun topNavController(activity: FragmentActivity?): NavController? =
        (activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.navController

    /**
     * The !! throws NullPointerException when no NavHostFragment is found.
     */
    @JvmName("topNavControllerOf")
    fun AppCompatActivity.topNavController(): NavController = topNavController(this)!!

    /** Navigates to a destination; popTop keeps a single copy of it on top of the stack. */
    fun navigateTo(navController: NavController, id: Int, args: Bundle? = null, popTop: Boolean = false) {
        try {
            navController.navigate(id, args, NavOptions.Builder().setLaunchSingleTop(popTop).build())
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    @JvmName("navigateToFrom")
    fun NavController.navigateTo(id: Int, args: Bundle? = null, popTop: Boolean = false) =
        navigateTo(this, id, args, popTop)

    /**
     * Adds [listener] to the parent manager's attach listeners until this fragment is destroyed,
     * so a screen that is gone no longer wires the fragments that attach after it.
     */
    fun Fragment.addFragmentOnAttachListenerWhileAlive(listener: FragmentOnAttachListener) {
        val manager = parentFragmentManager
        manager.addFragmentOnAttachListener(listener)
        // The manager captured above is the one the listener is removed from on ON_DESTROY.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) manager.removeFragmentOnAttachListener(listener)
        })
    }

    fun isFragmentInBackStack(navController: NavController?, destinationId: Int): Boolean = try {
        // getBackStackEntry throws when the destination is not on the stack, and that is turned
        // into false; a null controller also gives false.
        navController?.getBackStackEntry(destinationId) != null
    } catch (e: IllegalArgumentException) {
        false
    }

    // Dialogs and messages

    private fun Activity.alert(
        title: String?, message: String?,
        positiveText: String?, positive: DialogInterface.OnClickListener?,
        negativeText: String?, negative: DialogInterface.OnClickListener?,
        neutralText: String?, neutral: DialogInterface.OnClickListener?
    ) {
        // A finishing activity gets no dialog.
        if (isFinishing) return
        // Not cancelable, so back or an outside tap leave it open; only a button closes it.
        val builder = AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
        // A button is added only when its text is given; a null listener still gives a button that
        // just closes the dialog.
        if (positiveText != null) builder.setPositiveButton(positiveText, positive)
        if (negativeText != null) builder.setNegativeButton(negativeText, negative)
        if (neutralText != null) builder.setNeutralButton(neutralText, neutral)
        builder.show()
    }

    fun Activity.showAlert(
        title: String?,
        message: String? = null,
        positiveButtonText: String? = null,
        positiveButtonClickListener: DialogInterface.OnClickListener? = null,
        negativeButtonText: String? = null,
        negativeButtonClickListener: DialogInterface.OnClickListener? = null,
        neutralButtonText: String? = null,
        neutralButtonClickListener: DialogInterface.OnClickListener? = null
    ) = alert(title, message, positiveButtonText, positiveButtonClickListener, negativeButtonText,
        negativeButtonClickListener, neutralButtonText, neutralButtonClickListener)

    /**
     * Same dialog with a single button and no negative or neutral one.
     */
    fun Activity.showAlert(
        title: String?, message: String?, positiveButtonText: String?,
        handlerApprove: DialogInterface.OnClickListener?
    ) = alert(title, message, positiveButtonText, handlerApprove, null, null, null, null)

    fun Activity.showAlert(
        title: String?, positiveButtonTxt: String?, onDeleteClick: DialogInterface.OnClickListener?,
        negativeButtonTxt: String?, onCancelClick: DialogInterface.OnClickListener?
    ) = alert(title, null, positiveButtonTxt, onDeleteClick, negativeButtonTxt, onCancelClick, null, null)

    @JvmName("showAlertOn")
    fun showAlert(
        activity: Activity, title: String?, message: String?,
        positiveText: String?, positiveListener: DialogInterface.OnClickListener?,
        negativeText: String? = null, negativeListener: DialogInterface.OnClickListener? = null
    ) = activity.alert(title, message, positiveText, positiveListener, negativeText, negativeListener, null, null)

    /**
     * Titled with the app name, with one Ok button that closes it.
     */
    fun showFailureMessage(activity: Activity, message: String?) =
        activity.alert(activity.getString(R.string.app_name), message, "Ok",
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null, null, null, null)

    @JvmName("showFailureMessageOn")
    fun Activity.showFailureMessage(message: String?) = showFailureMessage(this, message)

    fun showRepsDialog(context: Context?, text: String?, title: String?) {
        if (context == null) return
        AlertDialog.Builder(context).setTitle(title).setMessage(text)
            .setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }.show()
    }

    @JvmName("showRepsDialogOn")
    fun Context?.showRepsDialog(text: String?, title: String?) = showRepsDialog(this, text, title)

    fun closeSoftKeyboard(activity: Activity, editText: EditText?) {
        editText?.clearFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token comes from the field, or from the focused view when no field is given.
        imm.hideSoftInputFromWindow((editText ?: activity.currentFocus)?.windowToken, 0)
    }

    @JvmName("closeSoftKeyboardOn")
    fun Activity.closeSoftKeyboard(editText: EditText?) = closeSoftKeyboard(this, editText)

    /** The labels and icons of the popup-menu rows, in the order of the given actions. */
    fun generateCustomListItemsList(actions: List<KIOActionType>): ArrayList<CustomPopupMenuModel> {
        val items = ArrayList<CustomPopupMenuModel>()
        // Listed actions get fixed labels and icons. Any other action gets its enum name as the
        // label and no icon, so ABC_DEF would read Abc def.
        actions.forEach { action ->
            val (title, icon) = when (action) {
                KIOActionType.EDIT -> "Edit" to R.drawable.new_ic_edit
                KIOActionType.DELETE -> "Delete" to R.drawable.ic_trash_new_16
                KIOActionType.COPY_DAY -> "Copy day" to R.drawable.ic_doc
                KIOActionType.SAVE_AS_TEMPLATE -> "Save as workout" to R.drawable.ic_pdf
                KIOActionType.REORDER_DAYS -> "Reorder days" to R.drawable.ic_arrow_down
                KIOActionType.REMOVE -> "Remove" to R.drawable.ic_trash_new_16
                else -> action.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() } to null
            }
            items.add(CustomPopupMenuModel(title, icon, action))
        }
        return items
    }

    // Views

    fun hasEllipsis(textView: TextView?): Boolean {
        val layout = textView?.layout ?: return false
        // True if any line was cut, or if the text has more lines than maxLines; false before the
        // view has a layout.
        return (0 until layout.lineCount).any { layout.getEllipsisCount(it) > 0 } ||
                layout.lineCount > textView.maxLines
    }

    @JvmName("hasEllipsisOn")
    fun TextView?.hasEllipsis(): Boolean = hasEllipsis(this)

    fun showStrikeThrough(textView: TextView, show: Boolean) {
        // Only the strike-through bit changes; the other paint flags stay.
        textView.paintFlags = if (show) textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }

    /** Gives the view's background drawable the colour, keeping its shape. */
    fun changeDrawableBackgroundColor(view: View, backgroundView: View, color: Int) {
        // mutate() confines the recolour to this view's drawable rather than to all users of the
        // same resource. Gradient and colour drawables are recoloured in place and others are
        // tinted. With no background, view (not backgroundView) gets a plain colour.
        when (val background = backgroundView.background?.mutate()) {
            is GradientDrawable -> background.setColor(color)
            is ColorDrawable -> background.color = color
            null -> view.setBackgroundColor(color)
            else -> background.setTint(color)
        }
    }

    /**
     * Only the receiver's resources are used, for the width: one pixel per density unit, at least
     * 1. Backgrounds that are not a GradientDrawable are left as they are.
     */
    fun View.changeDrawableStrokeColor(view: View, color: Int) {
        (view.background?.mutate() as? GradientDrawable)
            ?.setStroke((resources.displayMetrics.density).toInt().coerceAtLeast(1), color)
    }

    fun performHapticFeedback(view: View, source: View, ignoreSettings: Boolean) {
        // With ignoreSettings, the feedback is asked to ignore the user's touch feedback setting.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
            if (ignoreSettings) HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING else 0)
    }

    fun requestEditTextFocus(editText: EditText) {
        editText.requestFocus()
        // The cursor goes to the end so typing appends; the keyboard is then requested with
        // SHOW_IMPLICIT.
        editText.setSelection(editText.text.length)
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Lets the field take numbers with at most [decimals] digits after the point. */
    fun addDecimalLimiter(editText: EditText, decimals: Int) {
        // Digits, then optionally a point or comma and up to decimals digits. With 2: 12.5, 12,50,
        // .5 and empty text pass; 12.505 and 1.2.3 fail.
        val pattern = Regex("^\\d*([.,]\\d{0,$decimals})?$")
        // Builds the text as it would be after the edit. A match returns null to keep the edit;
        // otherwise an empty string drops all of it. The filter is appended, so earlier filters
        // still apply.
        editText.filters = editText.filters + InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.replaceRange(dstart, dend, source.subSequence(start, end))
            if (pattern.matches(result)) null else ""
        }
    }

    @JvmName("addDecimalLimiterOn")
    fun EditText.addDecimalLimiter(decimals: Int) = addDecimalLimiter(this, decimals)

    // Numbers and text

    fun String.floatOrNull(): Float? = trim().replace(',', '.').toFloatOrNull()

    /**
     * At most one decimal and no trailing zero: 2.0 gives 2, and 2.46 gives 2.5. The separator
     * follows the default locale.
     */
    fun Float.toShortString(): String = DecimalFormat("#0.#").format(this)

    /**
     * Two decimals at most: 1.0 gives 1, and 1.257 gives 1.26.
     */
    fun Float.toShortStringTwoPlaces(): String = DecimalFormat("#0.##").format(this)

    /** 1 -> "A", 26 -> "Z", 27 -> "AA": the label of a workout group from its position. */
    fun Int.convertNumberToChar(): String {
        // The + 1 makes the receiver zero-based: 0 gives A and 25 gives Z. For 26, n is 27, giving
        // A from 26 % 26 = 0, then n is 1 and gives another A, so AA. A negative receiver gives an
        // empty string.
        var n = this + 1
        val label = StringBuilder()
        while (n > 0) {
            label.insert(0, 'A' + (n - 1) % 26)
            n = (n - 1) / 26
        }
        return label.toString()
    }

    /** Seconds of rest as "1 min 30 sec". */
    fun convertRestTime(restPeriod: Int): String {
        // 90 gives 1 min 30 sec, 120 gives 2 min, 45 gives 45 sec and 0 gives 0 sec.
        val mins = restPeriod / 60
        val secs = restPeriod % 60
        return when {
            mins > 0 && secs > 0 -> "$mins min $secs sec"
            mins > 0 -> "$mins min"
            else -> "$secs sec"
        }
    }

    @JvmName("convertRestTimeOf")
    fun Int?.convertRestTime(): String = if (this == null) "-" else convertRestTime(this)

    /** The typed tags, comma separated, without empty entries. */
    fun getCreateTagsStr(tags: String?): String =
        tags?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.joinToString(",") ?: ""

    /**
     * Logcat truncates long entries, so the text goes out in 4000-character pieces. A null message
     * logs the word null, and a null tag uses Kahunas.
     */
    fun logLargeString(tag: String?, message: String?) {
        (message ?: "null").chunked(4000).forEach { Log.d(tag ?: "Kahunas", it) }
    }

    fun <T> Iterable<T>?.forEachNested(action: (T) -> Unit, index: Int = 0) {
        // Visits every element once, beginning at [index] and wrapping around.
        val items = this?.toList() ?: return
        // coerceIn below needs a non-empty list; for size 0 its range would be 0..-1, which
        // throws.
        if (items.isEmpty()) return
        // An out-of-range index is clamped: 3 items and index 5 visit 2, 0, 1.
        val start = index.coerceIn(0, items.size - 1)
        for (i in items.indices) action(items[(start + i) % items.size])
    }

    fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, onChanged: (T?) -> Unit) {
        // An object rather than a lambda, so removeObserver(this) names this observer.
        observe(owner, object : Observer<T> {
            override fun onChanged(value: T) {
                // Null values are skipped and the observer keeps waiting, so onChanged only ever
                // gets a non-null value.
                if (value != null) {
                    removeObserver(this)
                    onChanged(value)
                }
            }
        })
    }

    // Dates (stored as "yyyy-MM-dd HH:mm:ss")

    fun getCurrentDateUTC(): String = DateTime.now(DateTimeZone.UTC).toString(EXTENDED_FORMAT)

    /**
     * Reads the string as UTC and writes it in the device zone with the same pattern, so 10:00 UTC
     * becomes 12:00 in a UTC+2 zone. Text that does not fit the pattern gives null.
     */
    fun createDateFromUTC(utcDate: String, pattern: String): String? = try {
        DateTimeFormat.forPattern(pattern).withZoneUTC().parseDateTime(utcDate)
            .withZone(DateTimeZone.getDefault()).toString(pattern)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * The reverse conversion, fixed to the extended format; any exception gives null.
     */
    fun createUTCDateFromLocalString(localDate: String?): String? = try {
        DateTimeFormat.forPattern(EXTENDED_FORMAT).withZone(DateTimeZone.getDefault()).parseDateTime(localDate)
            .withZone(DateTimeZone.UTC).toString(EXTENDED_FORMAT)
    } catch (e: Exception) {
        null
    }

    /**
     * Parses date in the device zone and shows the day, short month name and year, with the month
     * name in the default locale. Text not in the extended format gives null.
     */
    fun String.changeExtendedToShortFormat(date: String): String? = try {
        DateTimeFormat.forPattern(EXTENDED_FORMAT).parseDateTime(date).toString("dd MMM yyyy")
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * Same parsing, shown as 24-hour HH:mm.
     */
    fun String.changeExtendedDateToTime(date: String): String? = try {
        DateTimeFormat.forPattern(EXTENDED_FORMAT).parseDateTime(date).toString("HH:mm")
    } catch (e: IllegalArgumentException) {
        null
    }

    /** Stopwatch milliseconds as whole minutes, rounded to the nearest minute. */
    fun getRoundedMins(millis: Long): Long = (millis / 60000.0).roundToLong()

    /** Minutes as [hours, minutes, display text]. */
    fun getHoursAndMins(minutes: Long, date: Long = minutes): List<String> {
        // Works from date, which defaults to minutes: 135 gives 2, 15 and 2h 15m; 45 gives 0, 45
        // and 45m.
        val hours = TimeUnit.MINUTES.toHours(date)
        val mins = date - TimeUnit.HOURS.toMinutes(hours)
        val text = if (hours > 0) "${hours}h ${mins}m" else "${mins}m"
        return listOf(hours.toString(), mins.toString(), text)
    }

    // System

    fun isServiceRunning(context: Context, appContext: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.className == serviceClass.name && it.service.packageName == appContext.packageName
        }
    }

    fun Activity.hasStoragePermissions(): Boolean {
        // From API 33, image access uses READ_MEDIA_IMAGES in place of READ_EXTERNAL_STORAGE.
        val permission = if (android.os.Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return true
        // Requests with code 0 and returns false at once. The user's answer comes later through
        // the activity's onRequestPermissionsResult, not through this return value.
        requestPermissions(arrayOf(permission), 0)
        return false
    }

    /** Opens a document link in the app that handles its type. */
    fun openDoc(activity: Activity, url: String, fileName: String) {
        val extension = MimeTypeMap.getFileExtensionFromUrl(fileName.ifEmpty { url })
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        // Without a handling app, startActivity throws ActivityNotFoundException.
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type))
    }
}
