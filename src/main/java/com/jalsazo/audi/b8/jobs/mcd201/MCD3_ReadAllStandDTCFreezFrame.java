package com.jalsazo.audi.b8.jobs.mcd201;

/**
 * The Class MCD3_ReadAllStandDTCFreezFrame.
 */
@SuppressWarnings({ "nls", "javadoc" })
public class MCD3_ReadAllStandDTCFreezFrame extends MCD3_ReadAllDTCFreezFrame {
	
	/**
	 * Instantiates a new MCD3 read all standard dtc freeze frame.
	 */
	public MCD3_ReadAllStandDTCFreezFrame() {
		// This uses the same selector as MCD3_ReadAllStandDTCFreezFrameFilte. Only the flag
		// differs, false here.
		super(false, "All Standard Freeze Frame And Standard DTC Information");
	}
	
}
