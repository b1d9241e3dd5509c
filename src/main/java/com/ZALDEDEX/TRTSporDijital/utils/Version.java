package com.ZALDEDEX.TRTSporDijital.utils;

/**
 * A major.minor version number.
 */
public class Version implements Comparable<Version>
{
	private final int _major;
	private final int _minor;

	public Version(int major, int minor)
	{
		_major = major;
		_minor = minor;
	}

	/**
	 * Parses "major[.minor[...]]"; a missing minor is 0 and further parts are ignored.
	 */
	public static Version fromString(String version)
	{
		String[] parts = version.split("\\.");
		return new Version(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
	}

	@Override
	public int compareTo(Version other)
	{
		return _major != other._major ? Integer.compare(_major, other._major) : Integer.compare(_minor, other._minor);
	}

	@Override
	public String toString()
	{
		return _major + "." + _minor;
	}
}
