package com.jalsazo.audi.b8.jobs.mcd201;

/**
 * The Class MCD3_ReadAllStandDTCFreezFrameFilte.
 */
@SuppressWarnings({ "javadoc", "nls" })
public class MCD3_ReadAllStandDTCFreezFrameFilte extends MCD3_ReadAllDTCFreezFrame {
	
	/**
	 * Instantiates a new MCD3 read all standard dtc freeze frame, filtered.
	 */
	public MCD3_ReadAllStandDTCFreezFrameFilte() {
		// This is the standard freeze frame selector with the flag true. The unfiltered job passes
		// false with the same string.
		super(true, "All Standard Freeze Frame And Standard DTC Information");
	}
	
}
