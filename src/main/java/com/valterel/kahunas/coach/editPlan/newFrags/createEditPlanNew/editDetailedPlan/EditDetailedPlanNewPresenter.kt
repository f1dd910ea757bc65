/*
 * Binds the edit-program screen's widgets to a workout plan. On construction it looks up the
 * widgets in the fragment's view, tints them with the accent color, and sets up the attachment
 * grid and the tag list. setWorkoutPlan fills the title, overview, tags and media, builds one day
 * fragment per workout day, and hands them to a ViewPager2 whose tabs are linked by
 * TabLayoutMediator. The presenter's fragments list and the pager adapter's list hold the same
 * fragment instances, so addNewDayToTabs appends to both. Attachments reported by any day fragment
 * collect in one list kept on the view model.
 */
package com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valterel.kahunas.R
import com.valterel.kahunas.coach.editPlan.newFrags.createEditPlanNew.editDetailedPlan.workoutDay.EditWorkoutDayFragmentNew
import com.valterel.kahunas.supportingFiles.DataManager
import com.valterel.kahunas.supportingFiles.Extensions.showAlert
import com.valterel.kahunas.supportingFiles.GridSpacingItemDecoration
import com.valterel.kahunas.supportingFiles.KIOThemeManager
import com.valterel.kahunas.supportingFiles.ViewPager2ViewHeightAnimator
import com.valterel.kahunas.supportingFiles.model.KIOAttachment
import com.valterel.kahunas.supportingFiles.newModels.KIOWorkoutPlanNew
import com.valterel.kahunas.supportingFiles.newModels.Media
import com.valterel.kahunas.supportingFiles.newModels.WorkoutDay
import com.valterel.kahunas.workout.newFrags.adapter.DocumentsAttachmentAdapterNew
import com.valterel.kahunas.workout.newFrags.adapter.TagsAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Must be built only once the controller's view exists, because initUI reads controller.view with
 * !! and throws if the view is null.
 */
class EditDetailedPlanNewPresenter(private val controller : EditDetailedPlanNewFragment) {

    var headerTitle: TextView? = null
    var headerBackBtn: ImageButton? = null
    var saveButton: Button? = null
    var addDayBtn: TextView? = null
    var listImg: ImageView? = null
    var arrow: ImageView? = null
    var listLayout: LinearLayout? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager2? = null
    var attachmentsRecyclerView: RecyclerView? = null
    var tagsRecyclerView: RecyclerView? = null
    var titleInput: EditText? = null
    var workoutOverviewInput: EditText? = null
    var tagsAutoComplete: MultiAutoCompleteTextView? = null
    var addButton: ImageView? = null
    var mainContentContainer : LinearLayout? = null
    /**
     * Day fragments in tab order. Index n is page n and tab n. setWorkoutPlan replaces the list on
     * each load with workout days, and addNewDayToTabs appends to it.
     */
    var fragments =  ArrayList<EditWorkoutDayFragmentNew>()
    var programOvwrviewText = ""
    /**
     * Stays null until some day first reports attachments. Kept in the view model, so it outlives
     * the view.
     */
    var attachmentsAddedList : ArrayList<KIOAttachment>?
        get() = controller.viewModel?.attachmentsAddedList
        set(value) { controller.viewModel?.attachmentsAddedList = value }

    /**
     * Assigned in initUI and given the pager at the end of initViewPager.
     */
    private var viewPager2ViewHeightAnimator : ViewPager2ViewHeightAnimator? = null

    /**
     * A val, so setWorkoutPlan fills, and the delete-tag callback edits, the same adapter instance
     * that initTagsAdapter attaches.
     */
    private val tagsAdapter = TagsAdapter(true)
    private var documentsAttachmentsAdapter : DocumentsAttachmentAdapterNew? = null

    /**
     * Holds the day fragment instances itself; createFragment hands back the stored instance
     * instead of building a new one, so the presenter's fragments and the pages are the same
     * objects. Each page's item id is its fragment's, so a page keeps its fragment when days move.
     */
    class PagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :FragmentStateAdapter(fragmentManager, lifecycle){
        /**
         * Set after construction. The day callbacks read it when an action fires, through ?., so
         * while it is null every action does nothing.
         */
        var controller : EditDetailedPlanNewFragment?= null
        var newList = ArrayList<Fragment>()

        override fun getItemCount(): Int {
            return newList.size

        }

        /**
         * containsItem must map fragments to ids the same way, since FragmentStateAdapter checks
         * stored ids against it after the list changes.
         */
        override fun getItemId(position: Int) = newList[position].hashCode().toLong()

        override fun containsItem(itemId: Long) = newList.any { it.hashCode().toLong() == itemId }

        /**
         * Installs the action callback on the stored day fragment each time its page is created.
         * No action passes the page position, so the provider has to work out which day is meant.
         * Only the circuit delete carries a value: the circuit reference.
         */
        override fun createFragment(position: Int): Fragment {
            if(newList[position] is EditWorkoutDayFragmentNew){
                (newList[position] as EditWorkoutDayFragmentNew).actionsCallback = object: EditWorkoutDayFragmentNew.DayActionsCallback{
                    override fun onRequestSaveDay() {
                        println("action: Save")
                        controller?.provider?.saveDayAsTemplate()
                    }

                    override fun onRequestDeleteDay() {
                        println("action: Delete")
                        controller?.provider?.deleteCurrentDay()
                    }

                    override fun onRequestReorderDays() {
                        controller?.provider?.navigateToReorderDays()
                    }

                    override fun onRequestDeleteCircuit(circuitRef: Int) {
                        Log.w("deletecircuit","Delete from main frag")
                        controller?.provider?.deleteCircuitFromDay(circuitRef)
                    }

                    override fun onRequestCopyDay() {
                        println("action: Copy")
                        controller?.provider?.copyCurrentDay()
                    }
                }
            }
            return newList[position]
        }

        /**
         * itemCount is read after the removal. With 5 days and position = 1, the size becomes 4
         * and positions 1 onward are rebound so they show their shifted content.
         */
        fun removeSingleFragment(position: Int){
            newList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, itemCount)
        }

        /**
         * Sends no change notification of its own.
         */
        fun removeFragments() {
            newList.clear()
        }

        fun getFragment(position: Int) =newList[position]

        /**
         * Copies the references into the adapter's own list, so later additions to the presenter's
         * list do not reach it. The notifyDataSetChanged also makes an attached TabLayoutMediator
         * rebuild its tabs.
         */
        fun addFragment(fragments: java.util.ArrayList<EditWorkoutDayFragmentNew>) {


            newList.clear()
            newList.addAll(fragments)

            notifyDataSetChanged()
        }

        fun addSingleFragment(fragment: EditWorkoutDayFragmentNew) {

            newList.add(fragment)

            // With 3 pages before the add, itemCount becomes 4. Position 3 is reported as
            // inserted, and the range call starts at 3 with a count of 4.
            notifyItemInserted(itemCount - 1)
            notifyItemRangeChanged(itemCount-1, itemCount)
        }


    }


    /**
     * A null plan or a null workout_plan skips every section, but the save button and content
     * container are still shown with empty fields.
     */
    fun setWorkoutPlan(plan: KIOWorkoutPlanNew?) {
        System.out.println("GETED_PLAN "+ plan?.workout_plan.toString())

        // MAIN MENU TITLE
        headerTitle?.setText(R.string.edit_workout_program)

        if(plan!=null){
            plan.workout_plan?.let { workoutPlan->
                // PROGRAM OVERVIEW SECITON
                titleInput?.setText(workoutPlan.title)
                workoutOverviewInput?.setText(workoutPlan.short_desc?:"")

                // Tags are shown only to a coach user. For anyone else the tags list keeps its
                // current visibility and is not filled.
                workoutPlan.tags?.let { tags->
                    val user = DataManager.shared.currentUser
                    if(user!=null && user.isCoach()){
                        tagsRecyclerView?.visibility = View.VISIBLE
                        // The safe cast yields null when tags is not a java.util.ArrayList, and
                        // the adapter then receives null.
                        tagsAdapter.updateItems(tags as? java.util.ArrayList<String>)
                    }
                }



                // PROGRAM DAYS TABS & FRAGMENTS SECTION
                workoutPlan.workout_days?.let{workoutDays->

                    fragments = ArrayList<EditWorkoutDayFragmentNew>()

                    // Reached only when workout_days is non-null; otherwise the pager and tabs are
                    // left as they were and initViewPager is not called.
                    tabLayout?.visibility= View.VISIBLE
                    viewPager?.visibility = View.VISIBLE

                    var i = 0
                    for(day in workoutDays){
                        val dayFragment = EditWorkoutDayFragmentNew(day)



                        // Every day fragment appends into the one shared list and creates it on
                        // the first report. Nothing removes earlier entries, so a repeated report
                        // adds its attachments again.
                        dayFragment.registerAttachmentsCallback(object :  EditDetailedPlanNewProvider.AttachmentChangedCallback {
                            override fun onAttachmentChanges(attachments: ArrayList<KIOAttachment>) {

                                if (attachmentsAddedList == null) {
                                    attachmentsAddedList = ArrayList()
                                }

                                for (attach in attachments) {
                                    attachmentsAddedList?.add(attach)
                                }
                            }

                        })

                        fragments.add(dayFragment)
                        i+=1
                    }
                    // Builds a new adapter and mediator from the freshly filled fragments list on
                    // each plan load.
                    initViewPager()

                }

                //ATTACHMENTS SECTION
                plan.workout_plan?.let { planForAttachments ->
                    if (planForAttachments.media != null && planForAttachments.media!!.isNotEmpty()) {
                        // Media is shown only when the list is non-empty. It is stored on the
                        // provider's view model first, and the grid is then filled from that
                        // stored value.
                        controller.provider?.viewModel?.attachments = planForAttachments.media as java.util.ArrayList<Media>?
                        val adapter =
                            attachmentsRecyclerView?.adapter as DocumentsAttachmentAdapterNew
                        adapter.updateItems(controller.provider?.viewModel?.attachments)
                        attachmentsRecyclerView?.visibility = View.VISIBLE
                    }
                }
            }
        }

        // CALL FUNCTION TO SHOW CONTENT
        saveButton?.visibility = View.VISIBLE
        mainContentContainer?.visibility = View.VISIBLE

    }

    /**
     * initUI has to run first, because setTheme and initAdapters work on the widget fields it
     * assigns.
     */
    init {
        initUI()
        setTheme()
        initAdapters()
    }

    private fun initUI() {
        headerTitle = controller.view!!.findViewById<TextView>(R.id.header_main_title)
        this.headerBackBtn = controller.view!!.findViewById(R.id.back_btn)
        this.saveButton = controller.view!!.findViewById(R.id.save_button)
        this.addDayBtn = controller.view!!.findViewById(R.id.add_day_btn)
        this.listImg = controller.view!!.findViewById(R.id.list_img)
        this.arrow = controller.view!!.findViewById(R.id.arrow)
        this.listLayout = controller.view!!.findViewById(R.id.list_layout)
        this.tabLayout = controller.view!!.findViewById(R.id.tab_layout)
        this.viewPager = controller.view!!.findViewById(R.id.view_pager)
        this.attachmentsRecyclerView = controller.view!!.findViewById(R.id.attachments_recycler_view)
        this.tagsRecyclerView = controller.view!!.findViewById(R.id.tags_recycler_view)

        //PROGRAM OVERVIEW SECTION
        titleInput = controller.view!!.findViewById(R.id.title_input_text)
        workoutOverviewInput = controller.view!!.findViewById(R.id.workout_overview_input_text)
        tagsAutoComplete = controller.view!!.findViewById(R.id.tags_auto_complete)

        headerTitle?.visibility = View.VISIBLE

        this.mainContentContainer = controller.view!!.findViewById(R.id.content_container)

        // Created here but left idle until initViewPager hands it the pager.
        viewPager2ViewHeightAnimator = ViewPager2ViewHeightAnimator()
    }

    private fun setTheme(){
        val accentColor = KIOThemeManager.shared.accentColor()
        // With no accent color, every widget keeps its layout styling.
        if(accentColor!=null){
            val color = accentColor!!

            // Alpha 20 out of 255 gives the tab strip the accent color at roughly 8% opacity.
            val tabBackgroundColor = ColorUtils.setAlphaComponent(color, 20)

            saveButton?.setTextColor(color)
            addDayBtn?.setTextColor(color)

            val resource = controller.context?.resources
            if (resource != null) {
                // Unselected tab text is grey and the selected tab text uses the accent color. The
                // call is skipped when the fragment has no context.
                val unselectedTabTextColor = resource.getColor(R.color.greyTitleColor, controller.context?.theme)
                tabLayout?.setTabTextColors(unselectedTabTextColor, accentColor)
            }

            // UPDATE TAB BACKGROUND COLOR
            tabLayout?.setBackgroundColor(tabBackgroundColor)
            tabLayout?.setSelectedTabIndicatorColor(color)
            listImg?.imageTintList = ColorStateList.valueOf(color)
            arrow?.imageTintList = ColorStateList.valueOf(color)

            listLayout?.backgroundTintList = ColorStateList.valueOf(color)
            addButton?.imageTintList = ColorStateList.valueOf(color)
        }
    }


    /**
     * Called from setWorkoutPlan after fragments is rebuilt. It expects fragments to hold every
     * day that should get a page.
     */
    fun initViewPager() {
        // Read before the new adapter's tabs are built, since selecting them stores another day.
        val currentDay = controller.viewModel?.planCurrentDay ?: 0

        // When childFragManager is null the adapter is null, so the pager is left with no adapter
        // and addFragment is skipped.
        val adapter = controller.childFragManager?.let { PagerAdapter(it, controller.lifecycle) }
        adapter?.controller = controller

        viewPager?.isSaveEnabled = true
        if(fragments.size>0){
            // Keeps every day page alive, for example a limit of 4 for 4 days. With no days it
            // falls back to 1, because ViewPager2 accepts no limit below 1 other than its default
            // constant.
            viewPager?.offscreenPageLimit  =  fragments.size
        }else{
            viewPager?.offscreenPageLimit  =  1
        }
        viewPager?.adapter = adapter

        if(tabLayout != null && viewPager != null) {
            // Tab titles come from the current plan's day titles by position, not from the
            // fragments. A day missing from the plan therefore gets a null title.
            TabLayoutMediator(
                tabLayout!!, viewPager!!
            ) { tab, position ->
                getCurrentPlan()?.workout_plan?.getWorkoutDayTitle(position)
                    .also { tab.text = it }
                // A tab being built is not in the layout yet and has no position to move to.
                if (tab.position != TabLayout.Tab.INVALID_POSITION) viewPager?.setCurrentItem(tab.position, true)
            }.attach()
        }
        // Filling the adapter after the mediator is attached makes the mediator build one tab per
        // fragment.
        adapter?.addFragment(fragments)

        val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Stores the selected index on the view model, which is where the next
                // initViewPager call reads its starting day.
                controller.viewModel?.setPlanCurrentDay(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        }



        tabLayout?.addOnTabSelectedListener(onTabSelectedListener)



        // Restores the stored day without animation. With 2 days and a stored day of 1, the second
        // page shows. ViewPager2 clamps an index beyond the last page to the last page.
        viewPager?.setCurrentItem(currentDay, false)

        viewPager2ViewHeightAnimator?.viewPager2 = viewPager
    }

    private fun initAdapters() {
        // CREATING ATTACHMENTS LIST
        initDocumentsAttachmentAdapter()

        // NEW TAGS ADAPTER
        initTagsAdapter()
    }

    private fun initDocumentsAttachmentAdapter() {
        // The adapter reports the tapped position, which may be null. deleteDoc runs only when the
        // user picks Delete in the confirmation alert and the position is not null.
        documentsAttachmentsAdapter = DocumentsAttachmentAdapterNew { position ->
            controller.activity?.let { activity ->
                activity.showAlert(
                    "Delete this document",
                    null,
                    "Delete",
                    { dialogInterface, _ ->
                        dialogInterface.dismiss()

                        position?.let { this.controller.provider?.deleteDoc(it) }
                    },
                    "Cancel", { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    })
            }
        }

        attachmentsRecyclerView?.apply {
            // Three columns. The decoration uses the same span count so its spacing lines up with
            // the grid.
            layoutManager = GridLayoutManager(context, 3)
            adapter = documentsAttachmentsAdapter
            val itemDecoration = GridSpacingItemDecoration(
                spanCount = 3,
                spacing = 24,
                includeEdge = false
            )
            addItemDecoration(itemDecoration)
        }
    }

    private fun initTagsAdapter() {
        tagsRecyclerView?.apply {
            // so when scrolling we don't move left or right, but down
            layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)

            // CALLBACK METHOD (OPTIONAL)
            this@EditDetailedPlanNewPresenter.tagsAdapter.callback = object : TagsAdapter.TagAdapterCallback{
                // The adapter position is also used as the index into the plan's tag list, so both
                // lists must stay in the same order. The shortened list is written back to the
                // plan as a new List.
                override fun onDeleteTag(position: Int?) {
                    position?.let{
                        this@EditDetailedPlanNewPresenter.tagsAdapter.removeItem(it)
                        val tags = this@EditDetailedPlanNewPresenter.controller.provider?.presenter?.getCurrentPlan()?.workout_plan?.tags as? ArrayList<String>
                        tags?.removeAt(it)
                        this@EditDetailedPlanNewPresenter.controller.provider?.presenter?.getCurrentPlan()?.workout_plan?.tags = tags?.toList()

                    }
                }
            }
            adapter = tagsAdapter
        }
    }

    /**
     * Null until the view model's plan LiveData holds a value.
     */
    fun getCurrentPlan(): KIOWorkoutPlanNew? {
        return controller.viewModel?.currentPlan?.value
    }

    /**
     * Adds a day fragment with the same attachment callback that setWorkoutPlan uses. The fragment
     * goes into both the presenter's list and the adapter's list, so page and tab positions stay
     * aligned.
     */
    fun addNewDayToTabs(day: WorkoutDay?){
        val fragment = EditWorkoutDayFragmentNew(day)

        fragment.registerAttachmentsCallback(object :EditDetailedPlanNewProvider.AttachmentChangedCallback{
            override fun onAttachmentChanges(attachments: java.util.ArrayList<KIOAttachment>) {
                if (attachmentsAddedList == null) {
                    attachmentsAddedList = java.util.ArrayList()
                }

                for (attach in attachments) {
                    attachmentsAddedList?.add(attach)
                }
            }

        })
        fragments.add(fragment)
        // If the pager has no PagerAdapter, the fragment is kept only in the presenter's list and
        // no page appears for it.
        viewPager?.adapter.let{ adapter->
            if(adapter is PagerAdapter){
                adapter.addSingleFragment(fragment)
            }
        }

        // Posted so the jump runs after the pager has handled the insertion. lastIndex is read
        // when the runnable runs, so with 3 days before the add it selects index 3.
        viewPager?.post{
            viewPager?.setCurrentItem(fragments.lastIndex, false)
        }


    }


}
