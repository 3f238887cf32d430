package com.jalsazo.audi.b8.jobs.mcd201;

/**
 * The Class MCD3_ReadAllDTCFreezFrameFilte.
 */
@SuppressWarnings({ "javadoc", "nls" })
public class MCD3_ReadAllDTCFreezFrameFilte extends MCD3_ReadAllDTCFreezFrame {
	
	/**
	 * Instantiates a new MCD3 read all dtc freez frame filte.
	 */
	public MCD3_ReadAllDTCFreezFrameFilte() {
		// This differs from MCD3_ReadAllStandDTCFreezFrameFilte only in the selector string. Both
		// pass true.
		super(true, "All DTC Extended Data Record Numbers");
	}
	
}
