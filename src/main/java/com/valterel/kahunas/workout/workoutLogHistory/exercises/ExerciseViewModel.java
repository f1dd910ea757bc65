/*
 * Holds the state that the exercise list and the exercise sheet share, inside an AndroidX
 * ViewModel. Only the two LiveData fields can be observed; the other fields are plain values read
 * and written through getter/setter pairs, so changing them notifies no one. Readers must poll
 * them or be told by other code. Primitive fields start at false, while the boxed Boolean and
 * Integer fields start at null, apart from the two that have initial values.
 */
package com.valterel.kahunas.workout.workoutLogHistory.exercises;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valterel.kahunas.supportingFiles.model.KIOUser;
import com.valterel.kahunas.supportingFiles.newModels.KIOPaginationNew;
import com.valterel.kahunas.supportingFiles.newModels.TagsCouch;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the exercise list and the exercise sheet. Java, because its users reach the same
 * values both as properties and through getX/setX calls.
 */
public class ExerciseViewModel extends ViewModel {
    /** The loaded exercises (KIOExercise), page after page. */
    private final MutableLiveData<ArrayList<Object>> array = new MutableLiveData<>();
    /**
     * Final and created once, so an observer attached early stays attached for the ViewModel's
     * life. Its value is null until something sets it.
     */
    private final MutableLiveData<TagsCouch> tagsCouch = new MutableLiveData<>();
    /**
     * Null until setCurrentUser runs; the getter hands back whatever was stored, with no lookup of
     * its own.
     */
    private KIOUser currentUser;
    /**
     * This flag and the other primitive boolean flags below start false, so every one of them
     * reads as off until its setter is called.
     */
    private boolean addExerciseToList;
    private String addExerciseSection;
    private boolean showHeader;
    private boolean requestFromAddExercise;
    private boolean requestFromCreateCircuit;
    private boolean requestFromTemplate;
    private boolean showDropdown;
    private boolean disbaleItemClick;
    private boolean enableMultiSelect;
    /**
     * Boxed, so it has three states: null, true or false. A caller that unboxes it into a boolean
     * before any setter has run gets a NullPointerException.
     */
    private Boolean searchByTags;
    private Boolean swapExercise;
    /**
     * These swap values start null and stay null until their setters run; a null here is not the
     * same as 0.
     */
    private Integer swapMainType;
    private Integer swapMainPosition;
    private Integer swapInternalPosition;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getTagsList.
     */
    private List<String> tagsList;
    /**
     * The two pagination objects are separate fields, so setting one leaves the other as it was.
     */
    private KIOPaginationNew pagination;
    private KIOPaginationNew searchPagination;
    /** 0 searches by name, 1 by tags. */
    private Integer coachPreferredSearchType = 0;
    /**
     * Starts true, so loading more is allowed before any code has called setLoadMoreEnabled.
     */
    private boolean loadMoreEnabled = true;

    /**
     * Returns the same MutableLiveData instance on every call, so everything that observes it and
     * everything that sets it share one stream. Its value is null until the first page is set.
     */
    public MutableLiveData<ArrayList<Object>> getArray() { return array; }
    public MutableLiveData<TagsCouch> getTagsCouch() { return tagsCouch; }
    public KIOUser getCurrentUser() { return currentUser; }
    public void setCurrentUser(KIOUser currentUser) { this.currentUser = currentUser; }
    public boolean getAddExerciseToList() { return addExerciseToList; }
    public void setAddExerciseToList(boolean addExerciseToList) { this.addExerciseToList = addExerciseToList; }
    public String getAddExerciseSection() { return addExerciseSection; }
    public void setAddExerciseSection(String addExerciseSection) { this.addExerciseSection = addExerciseSection; }
    public boolean getShowHeader() { return showHeader; }
    public void setShowHeader(boolean showHeader) { this.showHeader = showHeader; }
    public boolean getRequestFromAddExercise() { return requestFromAddExercise; }
    public void setRequestFromAddExercise(boolean requestFromAddExercise) { this.requestFromAddExercise = requestFromAddExercise; }
    public boolean getRequestFromCreateCircuit() { return requestFromCreateCircuit; }
    public void setRequestFromCreateCircuit(boolean requestFromCreateCircuit) { this.requestFromCreateCircuit = requestFromCreateCircuit; }
    public boolean getRequestFromTemplate() { return requestFromTemplate; }
    public void setRequestFromTemplate(boolean requestFromTemplate) { this.requestFromTemplate = requestFromTemplate; }
    public boolean getShowDropdown() { return showDropdown; }
    public void setShowDropdown(boolean showDropdown) { this.showDropdown = showDropdown; }
    public boolean getDisbaleItemClick() { return disbaleItemClick; }
    public void setDisbaleItemClick(boolean disbaleItemClick) { this.disbaleItemClick = disbaleItemClick; }
    public boolean getEnableMultiSelect() { return enableMultiSelect; }
    public void setEnableMultiSelect(boolean enableMultiSelect) { this.enableMultiSelect = enableMultiSelect; }
    public Boolean getSearchByTags() { return searchByTags; }
    public void setSearchByTags(Boolean searchByTags) { this.searchByTags = searchByTags; }
    public Boolean getSwapExercise() { return swapExercise; }
    public void setSwapExercise(Boolean swapExercise) { this.swapExercise = swapExercise; }
    public Integer getSwapMainType() { return swapMainType; }
    public void setSwapMainType(Integer swapMainType) { this.swapMainType = swapMainType; }
    public Integer getSwapMainPosition() { return swapMainPosition; }
    public void setSwapMainPosition(Integer swapMainPosition) { this.swapMainPosition = swapMainPosition; }
    public Integer getSwapInternalPosition() { return swapInternalPosition; }
    public void setSwapInternalPosition(Integer swapInternalPosition) { this.swapInternalPosition = swapInternalPosition; }
    public List<String> getTagsList() { return tagsList; }
    public void setTagsList(List<String> tagsList) { this.tagsList = tagsList; }
    public KIOPaginationNew getPagination() { return pagination; }
    public void setPagination(KIOPaginationNew pagination) { this.pagination = pagination; }
    public KIOPaginationNew getSearchPagination() { return searchPagination; }
    public void setSearchPagination(KIOPaginationNew searchPagination) { this.searchPagination = searchPagination; }
    public Integer getCoachPreferredSearchType() { return coachPreferredSearchType; }
    /**
     * Takes any Integer, including null, and does no range check against the two values the field
     * comment names.
     */
    public void setCoachPreferredSearchType(Integer coachPreferredSearchType) { this.coachPreferredSearchType = coachPreferredSearchType; }
    public boolean getLoadMoreEnabled() { return loadMoreEnabled; }
    /**
     * The last setter, like all the others, only assigns the field and has no side effects.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) { this.loadMoreEnabled = loadMoreEnabled; }
}
