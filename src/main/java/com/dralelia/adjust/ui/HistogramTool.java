/*
 * Shows the histogram option views: a min toggle button, a max toggle button and a spinner of
 * option names. Turning the min button on reports index 0 to the IndexListener, and the max button
 * reports index 1, after the other button is switched off, so at most one stays on. Choosing a
 * spinner item reports its position. detach unhooks the listeners and hides the views.
 */
package com.dralelia.adjust.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dralelia.EditorActivity;
import com.dralelia.ToggleListener;
import com.dralelia.ToogleButton;
import com.dralelia.filter.BaseFilter;
import com.smoothie.lite.R;

/**
 * Shows the histogram options and passes the selected index to a listener.
 * 
 */
 
public class HistogramTool extends ColorTool implements OnItemSelectedListener, ToggleListener
{
	private transient ToogleButton minButton;
	private transient ToogleButton maxButton;
	private transient LinearLayout options;
	private transient Spinner filterSpinner;
	/**
	 * Transient and left unset by the no-argument constructor; every report goes through it, so it
	 * must be set before any toggle or selection.
	 */
	private transient IndexListener listener;

	public HistogramTool()
	{
	}

	public HistogramTool(IndexListener listener)
	{
		this.listener = listener;
	}

	@Override
	public Padding createLayoutParams(EditorActivity editor)
	{
		// Padding's arguments are bottom, top, left, right, so in portrait the bar height is the
		// top padding.
		return editor.isPortrait() ? 
				new Padding(0f, editor.getResources().getDimension(R.dimen.color_adjust_bar_height), 0f, 0f)
		: super.createLayoutParams(editor);
	}

	@Override
	public void attach(EditorActivity editor, BaseFilter filter)
	{
		// The stub is gone after its first inflate, so later attaches go straight to finding the
		// views.
		ViewStub stub = (ViewStub) editor.findViewById(R.id.histogram_options_stub);
		if (stub != null)
		{
			stub.inflate();
		}

		options = (LinearLayout) editor.findViewById(R.id.histogram_options);
		minButton = (ToogleButton) editor.findViewById(R.id.min_histogram_button);
		maxButton = (ToogleButton) editor.findViewById(R.id.max_histogram_button);
		filterSpinner = (Spinner) editor.findViewById(R.id.spinner_filter);

		// The buttons are wired only when the options layout is found.
		if (options != null)
		{
			options.setVisibility(View.VISIBLE);
			minButton.setToogleListener(this);
			maxButton.setToogleListener(this);
		}

		if (filterSpinner != null)
		{
			String[] optionNames = editor.getResources().getStringArray(R.array.histogram_options);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(editor, android.R.layout.simple_spinner_dropdown_item, optionNames);
			filterSpinner.setAdapter(adapter);
			filterSpinner.setVisibility(View.VISIBLE);
			filterSpinner.setOnItemSelectedListener(this);
		}
	}

	@Override
	public boolean onToggleOn(View v)
	{
		// Whichever button was not pressed is switched off.
		if (v != minButton)
		{
			minButton.setToggeled(false);
		}
		if (v != maxButton)
		{
			maxButton.setToggeled(false);
		}

		if (v == minButton)
		{
			this.listener.onIndexSelected(0);
		}
		if (v == maxButton)
		{
			this.listener.onIndexSelected(1);
		}
		return false;
	}

	@Override
	public boolean onToggleOff(View v)
	{
		return true;
	}

	@Override
	public void detach()
	{
		if (minButton != null)
		{
			minButton.setToogleListener(null);
		}
		if (maxButton != null)
		{
			maxButton.setToogleListener(null);
		}
		if (options != null)
		{
			options.setVisibility(View.GONE);
		}
		if (filterSpinner != null)
		{
			filterSpinner.setVisibility(View.GONE);
			filterSpinner.setOnItemSelectedListener(null);
		}
	}

	@Override
	public void pause()
	{
		detach();
	}

	@Override
	public void destroy()
	{
		detach();
	}

	@Override
	public ColorTool copy()
	{
		// The copy reports to the same listener.
		return new HistogramTool(listener);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// Spinner positions pass straight through as indices, just like the buttons' 0 and 1.
		this.listener.onIndexSelected(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent){}
}
