/*
 * Reads a slice of a page's .dat file, len bytes starting at byte offset pos, as a bounded stream,
 * a UTF-8 string or a UTF-8 reader. getStringFromFile closes the file itself. The stream and
 * reader forms wrap an open FileInputStream, so closing them is left to the caller.
 */
package com.hh.frame.common.util.db.lob;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * 大字段读取: 页的.dat文件中从pos开始的len个字节
 *
 */
public class LobUtil {

	public static InputStream getStreamFromFile(File data, long pos, long len) throws IOException {
		InputStream in = new FileInputStream(data);
		// skipFully throws EOFException when the file is shorter than pos, so reading never
		// quietly starts early.
		IOUtils.skipFully(in, pos);
		// The bound stops reads after len bytes, so an "offset_length" reference returns only its
		// own value and not the bytes that follow it.
		return BoundedInputStream.builder().setInputStream(in).setMaxCount(len).get();
	}

	public static String getStringFromFile(File data, long pos, int len) throws IOException {
		try (InputStream in = getStreamFromFile(data, pos, len)) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	public static Reader getReaderFromFile(File data, long pos, int len) throws IOException {
		return new InputStreamReader(getStreamFromFile(data, pos, len), StandardCharsets.UTF_8);
	}
}
