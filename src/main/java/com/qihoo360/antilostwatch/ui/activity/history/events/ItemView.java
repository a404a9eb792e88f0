package com.qihoo360.antilostwatch.ui.activity.history.events;

import java.util.Observable;

/**
 * Process-wide notice that the chat history was cleared; observers empty their message lists.
 */
public class ItemView extends Observable {

	private static ItemView instance = null;

	/**
	 * Created on first use. It is shared by all callers until release.
	 */
	public static synchronized ItemView getInstance() {
		if (instance == null) {
			instance = new ItemView();
		}
		return instance;
	}

	/**
	 * Drops the instance with its observers; the next getInstance starts empty.
	 */
	public static synchronized void release() {
		if (instance != null) {
			// Observers are removed first, so code still holding the old instance notifies no one.
			instance.deleteObservers();
			instance = null;
		}
	}

	/**
	 * Marks the observable changed first, so every call reaches the observers.
	 */
	@Override
	public void notifyObservers() {
		setChanged();
		super.notifyObservers();
	}
}
