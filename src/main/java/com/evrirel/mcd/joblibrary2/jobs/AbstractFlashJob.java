package com.evrirel.mcd.joblibrary2.jobs;

/**
 * A job which flashes the data blocks of a flash session; its object manager and vendor specific
 * methods serve the flash segment iterators.
 */
public interface AbstractFlashJob extends AbstractJob
{
}
