/*
 * One described file; every field but fileName starts null or zero.
 */
package com.ralratia.util;

/**
 * One item of the update description: file name, download url, version, MD5 and length.
 */
class FileDesc {
	String fileName = "";
	String url;
	VersionDef version;
	String md5;
	long len;
}
