package com.dralelia;

public interface StepListener {
	
	void onStepStarted(int progress);
	void onStepFinished(int progress);

}
