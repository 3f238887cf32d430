/*
 * Creates an MCD3_ReadAllDTCFreezFrame job whose constructor receives true and null.
 */
package com.jalsazo.audi.b8.jobs.mcd201;

public class MCD3_ReadDTCJobFilte extends MCD3_ReadAllDTCFreezFrame {   

	public MCD3_ReadDTCJobFilte() {
		super(true, null);
	}

}
