/*
 * Shows a grid of patterns and reports the tapped cell as a PatternType to a PatternPickListener,
 * then dismisses. configure inflates the pattern_list layout, attaches an ImageAdapter to the grid
 * and makes this dialog the grid's click handler. A touch outside closes the dialog, and it is
 * also dismissed whenever the fragment pauses.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.smoothie.lite.R;

public class PatternPickerDialog extends AppDialogFragment implements
        android.widget.AdapterView.OnItemClickListener {
    private static final String className = PatternPickerDialog.class.getName();
    private PatternPickListener listener;

    @Override
    public String getDialogTag() {
        return className;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.pick_pattern);
    }

    public PatternPickerDialog(PatternPickListener listener) {
        this.listener = listener;
    }

    public PatternPickerDialog() {

    }

    public void configure(AlertDialog.Builder builder) {
        LayoutInflater inflater = this.getInflater();
        // Zero means no icon, replacing the default icon that createDialog set.
        builder.setIcon(0);
        View view = inflater.inflate(R.layout.pattern_list, null);
        GridView grid = (GridView) view.findViewById(R.id.pattern_grid_view);
        grid.setOnItemClickListener(this);
        ImageAdapter adapter = new ImageAdapter(this.getActivity());
        grid.setAdapter(adapter);
        builder.setView(view);

    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The grid position is used as an index into PatternType.values(), so the adapter's cell
        // order must match the enum order and it must have no more cells than there are constants.
        // This needs the listener to have been passed to the constructor.
        listener.onPatternPicked(PatternType.values()[position]);

        dismiss();

    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

}
