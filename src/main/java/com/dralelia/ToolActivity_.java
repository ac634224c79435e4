/*
 * Extends BaseActivity with view binding, retained-tool handling and thread routing for its
 * callbacks. Each setContentView overload calls initViews, which looks up views, attaches click
 * listeners and then prepares the tool. Across configuration changes the tool travels in a
 * ToolPair beside the base class's own retained object, and getLastNonConfigurationInstance
 * unwraps it so callers see only that object. onSizeChanged and onToolStopped are posted to the
 * handler, while onToolReady and onToolPaused run through BackgroundExecutor; those tasks call the
 * superX methods to reach the base bodies.
 */
package com.dralelia;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dralelia.tools.AsyncBitmapSaver;
import com.dralelia.tools.ToolSurfaceView;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.smoothie.lite.R;

public final class ToolActivity_
    extends BaseActivity
{

    /**
     * Created with the activity, so posts run on the thread that built it, normally the main
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Reads the ToolPair through super because this class's override returns only the inner value.
     * A retained tool is rebound to this new activity; with nothing retained a fresh
     * AsyncBitmapSaver is made.
     */
    private void restoreRetainedState(Bundle savedInstanceState_) {
        ToolPair retainedState = ((ToolPair) super.getLastNonConfigurationInstance());
        if (retainedState!= null) {
            this.tool = retainedState.tool;
            ((AsyncBitmapSaver) this.tool).setContext(this);
        }
        if (this.tool == null) {
            this.tool = AsyncBitmapSaver.create(this);
        }
    }

    /**
     * Listeners are attached only to views the layout holds; a missing one is skipped.
     */
    private void initViews() {
        this.surfaceView = ((ToolSurfaceView) findViewById(R.id.toolSurfaceView));
        this.rotateRight = findViewById(R.id.rotate_right);
        this.doneButton = ((Button) findViewById(R.id.done_button));
        this.toolParentView = findViewById(R.id.tool_parent_view);
        this.helpButton = findViewById(R.id.help_button_tool_activity);
        this.settingsButton = findViewById(R.id.settings_button);
        this.skipButton = ((Button) findViewById(R.id.skip_button));
        this.rotateLeft = findViewById(R.id.rotate_left);
        {
            View view = findViewById(R.id.done_button);
            if (view!= null) {
                view.setOnClickListener(new DoneClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.help_button_tool_activity);
            if (view!= null) {
                view.setOnClickListener(new ToolHelpClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.app_title);
            if (view!= null) {
                view.setOnClickListener(new TitleClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.settings_button);
            if (view!= null) {
                view.setOnClickListener(new ToolSettingsClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.rotate_left);
            if (view!= null) {
                view.setOnClickListener(new RotateLeftClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.skip_button);
            if (view!= null) {
                view.setOnClickListener(new SkipClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.rotate_right);
            if (view!= null) {
                view.setOnClickListener(new RotateRightClickListener(this));
            }
        }
        ((AsyncBitmapSaver) this.tool).checkContext();
        // Runs after every field above is looked up, and needs the tool that restoreRetainedState
        // set.
        initTool();
    }

    /**
     * w and h are captured by the runnable and applied later on the handler's thread.
     */
    @Override
    public void onSizeChanged(final int w, final int h) {
        this.handler.post(new SizeChangedRunnable(this, w, h));
    }

    // Let the runnables reach the base bodies; calling the overrides would post them again.
    void superOnSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
    }

    void superOnToolReady() {
        super.onToolReady();
    }

    void superOnToolStopped() {
        super.onToolStopped();
    }

    void superOnToolPaused() {
        super.onToolPaused();
    }

    @Override
    public void onToolReady() {
        BackgroundExecutor.execute(new ToolReadyTask(this));
    }

    @Override
    public void onToolStopped() {
        this.handler.post(new ToolStoppedRunnable(this));
    }

    @Override
    public Object getLastNonConfigurationInstance() {
        ToolPair retainedState = ((ToolPair) super.getLastNonConfigurationInstance());
        return (retainedState == null)?null:retainedState.value;
    }

    @Override
    public void onToolPaused() {
        BackgroundExecutor.execute(new ToolPausedTask(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate so the tool exists before setContentView runs initViews.
        restoreRetainedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 a first back press, not a key repeat, is passed to onBackPressed
        // here; super.onKeyDown still runs and its result is returned.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return saveRetainedState();
    }

    /**
     * Wraps the base class's retained object with the current tool so the tool outlives the
     * configuration change.
     */
    public ToolPair saveRetainedState() {
        return new ToolPair(super.onRetainNonConfigurationInstance(), this.tool);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

}
