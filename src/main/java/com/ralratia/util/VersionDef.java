/*
 * Holds a four-part version and compares it field by field, with v0 most significant; toStr prints
 * it as "a.b.c.d".
 */
package com.ralratia.util;

class VersionDef
{
	int v0;
	int v1;
	int v2;
	int v3;
	
	public boolean is_equal_to(VersionDef _ver)
	{
		return v0==_ver.v0 && v1==_ver.v1 && v2==_ver.v2 && v3==_ver.v3;
	}
	
	/**
	 * Strictly greater; equal versions return false.
	 */
	public boolean is_high_to(VersionDef _ver)
	{
		if (v0 != _ver.v0)
			return v0>_ver.v0;
		if (v1 != _ver.v1)
			return v1>_ver.v1;
		if (v2 != _ver.v2)
			return v2>_ver.v2;
		if (v3 != _ver.v3)
			return v3>_ver.v3;
		return false;
	}
	
	public String toStr()
	{
		return String.format("%d.%d.%d.%d",v0,v1,v2,v3);
	}
};
