/*
 * Filters the map's place suggestions as the user types; only afterTextChanged does work, while
 * the two other callbacks are left empty.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class SearchTextWatcher4 implements TextWatcher
{
	final MapActivity activity;

	SearchTextWatcher4(MapActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void beforeTextChanged(CharSequence text, int s, int count, int after)
	{
	}


	@Override
	public void onTextChanged(CharSequence text, int s, int before, int count)
	{
	}


	@Override
	public void afterTextChanged(final Editable edit)
	{
		// Any exception is logged as a warning and not thrown back into the text input handling.
		try
		{
			final String search = edit.toString();
			final String oldSearch = activity.searchText;

			// Fewer than two characters skip filtering: "a" does nothing, while "ab" filters.
			if (search.length() >= 2)
			{
				if (AppLog.fileLogEnabled)
					AppLog.debug("MapActivity", "afterTextChanged - search=" + search + ", old=" + oldSearch);

				// Text equal to the last stored text is not filtered again.
				if (!search.equals(oldSearch))
				{
					activity.placeAdapter.getFilter().filter(search);
				}
			}

			// Stored on every change, short text included, so "ab" then "a" then "ab" filters a
			// second time, because the stored "a" differs from "ab".
			activity.searchText = search;
		}
		catch (Exception e)
		{
			AppLog.warn("MapActivity", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
		}
	}

}
