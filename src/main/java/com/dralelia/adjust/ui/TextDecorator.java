/*
 * Drives the text tool's option bar. attach inflates the options view and builds the size, font,
 * colour and text-input dialogs. It hooks the four buttons to those dialogs and pushes the stored
 * text, colour and size into them. Each choice made in a dialog is passed on to the
 * TextStyleListener, and size changes also request an overlay redraw. detach hides the bar and
 * unhooks the colour picker and the font button.
 */
package com.dralelia.adjust.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.dialogs.FontPickerDialog;
import com.dralelia.dialogs.ScaleListener;
import com.dralelia.dialogs.TextInputDialog;
import com.dralelia.dialogs.TextSizeDialog;
import com.dralelia.filter.BaseFilter;
import com.smoothie.lite.R;

public class TextDecorator extends ColorTool implements android.content.DialogInterface.OnClickListener, View.OnClickListener, TypefaceListener, ScaleListener, net.margaritov.preference.colorpicker.e {

    /**
     * Starting colour is red unless the constructor sets another; attach builds the colour picker
     * from it.
     */
    int color = Color.RED;

    private transient net.margaritov.preference.colorpicker.b colorPicker;
    private transient TextInputDialog insertTextDialog;
    private transient View colorFontView;
    private transient View fontColorButton;
    private transient View insertTextButton;
    private transient EditorActivity editor;
    private transient View textOptions;
    private transient TextSizeDialog textSizeDialog;
    private transient View fontTypeButton;
    private transient View fontSizeButton;
    private transient TextStyleListener listener;
    private transient FontPickerDialog fontDialog;

    /**
     * text and textSize are read only in applyState and copy; none of the dialog callbacks changes
     * them.
     */
    String text;
    int textSize;

    /**
     * Leaves listener null, so the callbacks that forward to it need the other constructor.
     */
    public TextDecorator() {}

    /**
     * Keeps the values that applyState later pushes into the dialogs.
     */
    public TextDecorator(TextStyleListener listener, int color, int textSize, Typeface typeface, String text) {
        this.listener = listener;
        this.color = color;
        this.textSize = textSize;
        this.text = text;

    }

    /**
     * Needs the dialogs and colorFontView that attach creates, so it is called only at the end of
     * attach.
     */
    private void applyState() {
        insertTextDialog.setInputText(text);
        colorFontView.setBackgroundColor(color);
        textSizeDialog.setSize(textSize);
    }

    @Override
    public Padding createLayoutParams(EditorActivity activity) {
        // Portrait reserves the color_adjust_bar_height dimension in the second Padding value;
        // landscape reserves nothing.
        if (activity.isPortrait()) {
            return new Padding(0f, activity.getResources().getDimension(R.dimen.color_adjust_bar_height), 0f, 0f);
        } else {
            return new Padding(0f, 0f, 0f, 0f);
        }
    }

    @Override
    public void onScaleChanged(float scale) {
        this.listener.onScaleChanged(scale);
        // A size from the dialog comes with no touch, so the overlay is redrawn here.
        editor.surfaceView.setRedrawing(true);
    }

    @Override
    public void a(int color) {
        colorFontView.setBackgroundColor(colorPicker.a());
        listener.setColor(colorPicker.a());
    }

    @Override
    public void onTypefaceChanged(Typeface typeface, int fontIndex) {
        listener.setTypeface(typeface, fontIndex);
    }

    @Override
    public void attachListener(ActionState state) {
        super.attachListener(state);
    }

    @Override
    public void attach(EditorActivity editor, BaseFilter filter) {
        // After the first inflate the stub is gone from the layout, so findViewById then returns
        // null and the check prevents a second inflate on a later attach.
        ViewStub stub = (ViewStub) editor.findViewById(R.id.text_options_stub);
        if (stub != null) {
            stub.inflate();
        }
        textSizeDialog = new TextSizeDialog(this);
        this.editor = editor;
        fontDialog = new FontPickerDialog(this, editor);
        textOptions = editor.findViewById(R.id.text_options);
        textOptions.setVisibility(View.VISIBLE);
        fontTypeButton = editor.findViewById(R.id.font_type);
        fontTypeButton.setOnClickListener(this);
        fontSizeButton = editor.findViewById(R.id.font_size);
        fontSizeButton.setOnClickListener(this);
        fontColorButton = editor.findViewById(R.id.font_color);
        colorFontView = editor.findViewById(R.id.color_font);
        fontColorButton.setOnClickListener(this);
        // A new picker is made on each attach, started from color; since a(int) never updates
        // color, each attach starts from the constructor's value.
        colorPicker = new net.margaritov.preference.colorpicker.b(color);
        colorPicker.a(true);
        colorPicker.a(this);
        insertTextButton = editor.findViewById(R.id.insert_text_dialog);
        insertTextButton.setOnClickListener(this);
        insertTextDialog = new TextInputDialog(this);
        // applyState runs last because it uses the dialogs and the view set up above.
        applyState();

    }

    @Override
    public void detachListener(ActionState state) {
        // The font dialog is shown only once editor and fontDialog exist and state.isActive() is
        // true.
        if (editor != null && this.fontDialog != null && state.isActive()) {
            fontDialog.showIfNotAdded(editor);
        }
        super.detachListener(state);
    }

    @Override
    public void detach() {
        // detach may run before attach, so each step first checks its field for null.
        if (editor != null) {
            editor.surfaceView.setGesturesEnabled(true);
        }
        if (colorPicker != null) {
            colorPicker.a((net.margaritov.preference.colorpicker.e) null);
        }
        if (fontDialog != null) {
            fontDialog.clear();
        }
        if (textOptions != null) {
            textOptions.setVisibility(View.GONE);
        }

        // Only the font type button loses its click listener here.
        if (fontTypeButton != null) {
            fontTypeButton.setOnClickListener(null);
        }

    }

    @Override
    public void pause() {
        detach();
    }

    @Override
    public void destroy() {
        detach();
    }

    @Override
    public ColorTool copy() {
        // The copy keeps the listener, colour, text size and text.
        return new TextDecorator(listener, color, textSize, null, text);
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Any dialog button, whatever its index i, sends the typed text to the listener.
        listener.setText(insertTextDialog.getInput().getText().toString());
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity against the views found in attach.
        if (v == fontTypeButton) {
            fontDialog.showIfNotAdded(editor);
        }
        if (v == fontColorButton) {
            this.colorPicker.show(editor.getFragmentManager(), "textOptionsColorDialog");
        }
        if (v == insertTextButton) {
            insertTextDialog.showIfNotAdded(editor);
        }
        if (v == fontSizeButton) {
            textSizeDialog.showIfNotAdded(editor);
        }
    }
}
