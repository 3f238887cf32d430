/*
 * Holds the names, version details, start address, uncompressed size and byte payload of one
 * SW-CNT container as a mutable value object, where each setter writes exactly one field and each
 * getter reads it back with no validation or derived values.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.swcnt.impl;

import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCnt;

/**
 * Represents one SW-CNT file.
 */
public class SwCntImpl implements SwCnt {
	/**
	 * The string fields and the data array stay null until their setters run, so callers must
	 * expect null from any getter whose value was never set.
	 */
	private String containerFile = null;
	private String containerVersion = null;
	private String containerVersionDate = null;
	private byte[] data = null;
	private String dataFormatName = null;
	private String dataName = null;
	/**
	 * The int fields start at 0, so an unset start address or size cannot be told apart from a
	 * real zero.
	 */
	private int startAddress = 0;
	/**
	 * Nothing ties this to the length of data, since each is set on its own.
	 */
	private int uncompressedSize = 0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getContainerFile() {
		return this.containerFile;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setContainerFile(final String pContainerFile) {
		this.containerFile = pContainerFile;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getContainerVersion() {
		return this.containerVersion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setContainerVersion(final String pContainerVersion) {
		this.containerVersion = pContainerVersion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getContainerVersionDate() {
		return this.containerVersionDate;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setContainerVersionDate(final String pContainerVersionDate) {
		this.containerVersionDate = pContainerVersionDate;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getDataName() {
		return this.dataName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setDataName(final String pDataName) {
		this.dataName = pDataName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getDataFormatName() {
		return this.dataFormatName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setDataFormatName(final String pDataFormatName) {
		this.dataFormatName = pDataFormatName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getStartAddress() {
		return this.startAddress;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setStartAddress(final int pStartAddress) {
		this.startAddress = pStartAddress;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getUncompressedSize() {
		return this.uncompressedSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setUncompressedSize(final int pUncompressedSize) {
		this.uncompressedSize = pUncompressedSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final byte[] getData() {
		return this.data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setData(final byte[] pData) {
		// Keeps the caller's array reference without copying, so later writes to that array show
		// through getData.
		this.data = pData;
	}
}
