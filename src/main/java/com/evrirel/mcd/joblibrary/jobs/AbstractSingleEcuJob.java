package com.evrirel.mcd.joblibrary.jobs;

/**
 * This class is an abstract class of common job functionalities which must be
 * present in every single ECU job.
 *
 */
public abstract class AbstractSingleEcuJob extends AbstractJob {

  /**
   * Adds no state; the runtime Date is created by the AbstractJob constructor.
   */
  protected AbstractSingleEcuJob() {
    // Intentionally left blank
  }
}
