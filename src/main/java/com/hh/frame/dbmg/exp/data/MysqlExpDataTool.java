/*
 * Exports with AbsExpData's paging, LOB and masking behaviour unchanged, and passes the SELECT
 * through as given.
 */
package com.hh.frame.dbmg.exp.data;

import java.io.File;
import java.io.IOException;

/**
 * mysql数据导出
 *
 */
public class MysqlExpDataTool extends AbsExpData {

	public MysqlExpDataTool(String select, File dirFile, int numPerPage) throws IOException {
		super(select, dirFile, numPerPage);
	}
}
