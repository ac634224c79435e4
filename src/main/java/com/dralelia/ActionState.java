package com.dralelia;

import com.dralelia.dialogs.AdjustSettings;
import com.dralelia.filter.category.Category;
import com.dralelia.history.HistoryEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit state of one editor session, kept in the instance state across recreation. It is its own
 * filter stack, stroke history, brush settings and marker offset: the applied filters are the
 * list the save service replays (FilterSettings.getFilters) and the strokes are the list it masks
 * (FilterSettings.getStrokes).
 */
public class ActionState implements Serializable {

	/**
	 * Bundle key the editor saves and restores this object under.
	 */
	public static final String STATE_KEY = "action_state";

	private FilterSettings filterSettings = new FilterSettings();
	private List<HistoryEntry> historyEntries = new ArrayList<HistoryEntry>();
	/**
	 * Set when the object is built; deserialization skips field initializers, so a restored state
	 * keeps its original id.
	 */
	private long sessionId = System.currentTimeMillis();
	private AdjustSettings adjustSettings;
	// nothing records the paint mode, so a recreated editor starts in paint (0)
	private int paintMode;
	private boolean editPanelVisible;
	// index of the filter previewed or edited, 0 (Original) when none
	private int effectIndex;
	// true while the previewed filter's own tool is attached
	private boolean effectApplied;
	/**
	 * New sessions show every category.
	 */
	private Category category = Category.all;

	/**
	 * AdjustSettings needs the editor, so this state can only be built with one.
	 */
	public ActionState(EditorActivity editor) {
		adjustSettings = new AdjustSettings(editor);
	}

	public FilterSettings getFilterSettings() {
		return filterSettings;
	}

	public List<HistoryEntry> getHistoryEntries() {
		return historyEntries;
	}

	/**
	 * Replaces the list itself; anyone holding the old list from getHistoryEntries keeps the old
	 * one.
	 */
	public void setHistoryEntries(List entries) {
		historyEntries = entries;
	}

	public long getSessionId() {
		return sessionId;
	}

	/**
	 * Stack, stroke history, brush settings and offset are all this object, so chained getters
	 * read the same fields.
	 */
	public ActionState getStack() {
		return this;
	}

	/**
	 * Returns what FilterSettings.getFilters returns, the list the save service replays.
	 */
	public List getItems() {
		return filterSettings.getFilters();
	}

	public ActionState getStrokeHistory() {
		return this;
	}

	public ArrayList getStrokes() {
		return filterSettings.getStrokes();
	}

	public ActionState getBrushSettings() {
		return this;
	}

	public int getPaintMode() {
		return paintMode;
	}

	public AdjustSettings getAdjustSettings() {
		return adjustSettings;
	}

	public ActionState getOffset() {
		return this;
	}

	// the marker's opacity
	public int getOpacity() {
		return adjustSettings.getOpacity();
	}

	// the marker's radius
	public int getRadius() {
		return adjustSettings.getRadius();
	}

	public boolean isEditing() {
		return editPanelVisible;
	}

	public void setEditPanelVisible(boolean visible) {
		editPanelVisible = visible;
	}

	/**
	 * Both this and setSelectedIndex write effectIndex; the later call wins.
	 */
	public void setEditMode(int index) {
		effectIndex = index;
	}

	public void setSelectedIndex(int index) {
		effectIndex = index;
	}

	public int getEffectIndex() {
		return effectIndex;
	}

	public int getPosition() {
		return effectIndex;
	}

	/**
	 * The argument is the tool-attached flag that isEffectApplied and isActive return.
	 */
	public void setGalleryVisible(boolean toolAttached) {
		effectApplied = toolAttached;
	}

	public boolean isEffectApplied() {
		return effectApplied;
	}

	public boolean isActive() {
		return effectApplied;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

}
