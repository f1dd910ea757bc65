/*
 * Inflates each of 18 view binding classes through its generated static inflate(LayoutInflater)
 * method, found by reflection. It uses a Robolectric application context wrapped in the app theme.
 * An inflation failure arrives as an exception from invoke and fails the test; a null root fails
 * the assertion, which names its class.
 */
package com.valterel.kahunas.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.valterel.kahunas.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    /** Every committed binding inflates its layout; a layout that lacks a bound id throws. */
    @Test
    fun everyCommittedBindingInflates() {
        // Wrapping the application in AppTheme gives the layouts a theme to resolve their
        // attributes against.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        listOf(
            FragmentCoachDietPlanBinding::class.java, FragmentCreateCircuitBinding::class.java,
            FragmentCreateNewExerciseBinding::class.java, FragmentCreateWorkoutTemplateBinding::class.java,
            FragmentEditDetailedPlanBinding::class.java, FragmentEditExerciseInstructionsBinding::class.java,
            FragmentExercisesBottomSheetBinding::class.java, FragmentLogWorkoutNewBinding::class.java,
            FragmentNotificationsBinding::class.java, FragmentPlansListBinding::class.java,
            FragmentPlansListNewBinding::class.java, FragmentPlansListTabsBinding::class.java,
            FragmentReorderExercisesNewBinding::class.java, FragmentViewCircuitBinding::class.java,
            FragmentViewClientBinding::class.java, FragmentViewWorkoutTemplateBinding::class.java,
            ItemClientBinding::class.java, VaultViewFragmentBinding::class.java
        ).forEach { type ->
            val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            // The class's simple name is the failure message, so a null root points at its
            // binding.
            assertNotNull(type.simpleName, binding.root)
        }
    }
}
