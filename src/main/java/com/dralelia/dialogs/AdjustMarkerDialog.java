/*
 * Lets the user pick a marker radius and opacity with two seek bars inside a view dialog, and
 * previews the result on an AdjustMarkerSurfaceView. Seek bar progress is mapped into ranges read
 * from resources with ImageUtils.lerp, and stored values are mapped back to progress with
 * ImageUtils.toPercent. Every progress change redraws the preview. Each finished drag sends both
 * values to the registered StepListeners, and saveToSettings writes both into the ActionState's
 * AdjustSettings. The constructor finds the seek bars and reads the ranges, so the setters and
 * callbacks rely on it having run.
 */
package com.dralelia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.dralelia.ActionState;
import com.dralelia.StepListener;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

import java.util.ArrayList;

public class AdjustMarkerDialog extends ViewDialog implements SeekBar.OnSeekBarChangeListener {

    private static final String className = AdjustMarkerDialog.class.getName();
    private SeekBar radiusSeekBar;
    private SeekBar opacitySeekBar;
    /**
     * Opacity bounds from integer resources; every conversion between opacity progress and the
     * real value uses them.
     */
    private int minOpacity, maxOpacity;
    /**
     * Radius bounds in pixels, read from dimension resources, so they scale with screen density.
     */
    private int minRadius, maxRadius;
    private AdjustMarkerSurfaceView markerView;
    private ArrayList<StepListener> listeners;

    public AdjustMarkerDialog(Activity activity, String title, View content, ActionState actionState) {
        // Resources come from the application context. Only the radius is restored from the
        // settings here; opacity progress is set separately through setOpacityProgress.
        this(activity.getApplicationContext(), title, content);
        setRadiusProgress(actionState.getAdjustSettings().getRadius());
    }

    public AdjustMarkerDialog(Context context, String title, View content) {

        super(title, content);
        listeners = new ArrayList<>();
        radiusSeekBar = (SeekBar) content.findViewById(R.id.adjustRadius);
        opacitySeekBar = (SeekBar) content.findViewById(R.id.adjustOpacity);
        // May be null when the content layout has no preview view, which is why every use checks
        // it first.
        markerView = (AdjustMarkerSurfaceView) content.findViewById(R.id.adjustMarkerSurfaceView);
        this.minOpacity = context.getResources().getInteger(R.integer.min_opacity);
        this.maxOpacity = context.getResources().getInteger(R.integer.max_opacity);
        this.minRadius = context.getResources().getDimensionPixelSize(R.dimen.min_radius);
        this.maxRadius = context.getResources().getDimensionPixelSize(R.dimen.max_radius);
        // The dialog handles both bars, so the callbacks below cannot tell which one moved and
        // read both every time.
        radiusSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public String getDialogTag() {
        return className;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    public void setOpacityProgress(int value) {
        opacitySeekBar.setProgress(ImageUtils.toPercent(minOpacity, maxOpacity, value));
    }

    @Override
    public void configure(AlertDialog.Builder builder) {
        // Clears the icon and title that createDialog set before it called configure.
        builder.setIcon(null);
        builder.setTitle(null);
        // Draws the preview from the current progress before the dialog is built, so the preview
        // matches the bars when the dialog opens.
        if (markerView != null) {
            markerView.showMarker(ImageUtils.lerp(minRadius, maxRadius,
                    radiusSeekBar.getProgress()).intValue(), ImageUtils.lerp(minOpacity, maxOpacity,
                    opacitySeekBar.getProgress()).intValue());
        }
        super.configure(builder);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Recomputes both values whichever bar moved and whether or not the user moved it, so
        // setProgress calls from code also refresh the preview.
        if (markerView != null) {
            markerView.showMarker(ImageUtils.lerp(minRadius, maxRadius,
                    radiusSeekBar.getProgress()).intValue(), ImageUtils.lerp(minOpacity, maxOpacity,
                    opacitySeekBar.getProgress()).intValue());
        }
    }

    public void saveToSettings(ActionState actionState) {
        actionState.getAdjustSettings().setOpacity(ImageUtils.lerp(minOpacity, maxOpacity,
                opacitySeekBar.getProgress()).intValue());
        actionState.getAdjustSettings().setRadius(ImageUtils.lerp(minRadius, maxRadius,
                radiusSeekBar.getProgress()).intValue());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each listener gets opacity via onMarkerOpacityChanged and radius via onMarkerRadiusChanged when a drag
        // ends.
        for (int i = 0; i < listeners.size(); i++) {
            // Both values go out even when only one bar was dragged, and listeners are called in
            // the order they were added.
            listeners.get(i).onMarkerOpacityChanged(ImageUtils.lerp(minOpacity,
                    maxOpacity, opacitySeekBar.getProgress()).intValue());
            listeners.get(i).onMarkerRadiusChanged(ImageUtils.lerp(minRadius, maxRadius,
                    radiusSeekBar.getProgress()).intValue());

        }

    }

    public void addListener(StepListener listener) {

        listeners.add(listener);
    }

    public void setRadiusProgress(int radius) {

        radiusSeekBar.setProgress(ImageUtils.toPercent(this.minRadius, this.maxRadius, radius));
    }

    @Override
    public void onPause() {
        // Dismisses before the base pause handling, so the dialog closes whenever its host pauses.
        dismiss();
        super.onPause();
    }

}
