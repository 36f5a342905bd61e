/*
 * Uses the same paged export as AbsExpData, but first strips a trailing semicolon and the
 * whitespace around it from the SELECT.
 */
package com.hh.frame.dbmg.exp.data;

import java.io.File;
import java.io.IOException;

/**
 * oracle数据导出
 *
 */
public class OraExpDataTool extends AbsExpData {

	public OraExpDataTool(String select, File dirFile, int numPerPage) throws IOException {
		// oracle驱动不接受结尾的";"
		super(select.replaceAll("\\s*;\\s*$", ""), dirFile, numPerPage);
	}
}
