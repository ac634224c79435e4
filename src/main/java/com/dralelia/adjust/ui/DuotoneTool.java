/*
 * Lets the user pick two colors for a duotone filter through two color picker dialogs. attach
 * finds or inflates the menu, wires the two color buttons to open the dialogs and builds the
 * dialogs with the current colors. ColorOneListener and ColorTwoListener write picked colors back
 * and call updateColors, which repaints the sample panels and redraws the filter. detach hides the
 * menu and returns the colors to those given at construction.
 */
package com.dralelia.adjust.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.smoothie.lite.R;

public class DuotoneTool extends ColorTool implements OnClickListener
{
	int colorOne;
	int colorTwo;
	transient View menuView;
	transient View colorOneView;
	transient View colorTwoView;
	transient View colorOnePanel;
	transient View colorTwoPanel;
	transient net.margaritov.preference.colorpicker.b colorOneDialog;
	transient net.margaritov.preference.colorpicker.b colorTwoDialog;
	BaseFilter filter;
	EditorActivity editor;
	int initialColorOne;
	int initialColorTwo;

	public DuotoneTool(int colorOne, int colorTwo)
	{
		this.initialColorOne = colorOne;
		this.initialColorTwo = colorTwo;
		resetColors();
	}

	private void resetColors()
	{
		this.colorOne = initialColorOne;
		this.colorTwo = initialColorTwo;
	}

	/**
	 * Needs attach to have run, since it uses the panels, editor and filter that attach sets;
	 * attach calls it before creating the dialogs.
	 */
	final void updateColors()
	{
		colorOnePanel.setBackgroundColor(colorOne);
		colorTwoPanel.setBackgroundColor(colorTwo);
		editor.surfaceView.drawFilterNow(filter);
	}

	public int getColorOne()
	{
		return colorOne;
	}

	public int getColorTwo()
	{
		return colorTwo;
	}

	@Override
	public void detach()
	{
		if (colorOneView != null)
		{
			colorOneView.setOnClickListener(null);
			colorTwoView.setOnClickListener(null);
		}
		if (menuView != null)
		{
			menuView.setVisibility(View.GONE);
		}
		// Choices are lost on detach unless copy was called first; copy makes the current colors
		// the new tool's starting ones.
		resetColors();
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
		return new DuotoneTool(colorOne, colorTwo);
	}

	@Override
	public Padding createLayoutParams(EditorActivity editor)
	{
		// Padding's constructor order is bottom, top, left, right, so in portrait the bar height
		// becomes the top padding.
		return editor.isPortrait() ? 
				new Padding(0f, editor.getResources().getDimension(R.dimen.color_adjust_bar_height), 0f, 0f)
				: super.createLayoutParams(editor);
	}

	@Override
	public void attach(EditorActivity editor, BaseFilter filter)
	{
		// The stub exists only until its first inflate replaces it, so later attaches find the
		// inflated menu by id.
		ViewStub stub = (ViewStub) editor.findViewById(R.id.duotone_stub);
		if (stub != null)
		{
			menuView = stub.inflate();
		}
		else
		{
			menuView = editor.findViewById(R.id.duotone_menu);
		}

		colorOneView = editor.findViewById(R.id.color_one_duotone);
		colorTwoView = editor.findViewById(R.id.color_two_duotone);
		colorOneView.setOnClickListener(this);
		colorTwoView.setOnClickListener(this);

		colorOnePanel = editor.findViewById(R.id.color_one_panel_duotone);
		colorTwoPanel = editor.findViewById(R.id.color_two_panel_duotone);

		this.filter = filter;
		this.editor = editor;
		menuView.setVisibility(View.VISIBLE);
		updateColors();
		
		colorOneDialog = new net.margaritov.preference.colorpicker.b(colorOne);
		colorOneDialog.a(false);
		colorOneDialog.a(new ColorOneListener(this));
		
		colorTwoDialog = new net.margaritov.preference.colorpicker.b(colorTwo);
		colorTwoDialog.a(false);
		colorTwoDialog.a(new ColorTwoListener(this));
	}

	@Override
	public void onClick(View v)
	{
		// Each button opens its own dialog under its own fragment tag.
		if (v == colorOneView)
		{
			colorOneDialog.show(editor.getFragmentManager(), "duofirstDialog");
		}
		if (v == colorTwoView)
		{
			colorTwoDialog.show(editor.getFragmentManager(), "duosecondDialog");
		}
	}
}
