package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorvonia.lorvonia.managers.session.Session;

/**
 * Base for profile cards; holds the read-only flag that subclasses check when wiring click
 * listeners and empty states.
 */
public abstract class BaseProfileParentCard extends LinearLayout {
	/**
	 * Defaults to editable until setReadOnly is called.
	 */
	private boolean isReadOnly = false;

	public BaseProfileParentCard(Context context) {
		super(context);
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		isReadOnly = readOnly;
	}

	/**
	 * This should be implemented when the class is checking user state and loading the proper content
	 * into their model.
	 * @param session Fill the User model into the view and show it on the screen.
	 */
	public abstract void refresh(Session session);

}
