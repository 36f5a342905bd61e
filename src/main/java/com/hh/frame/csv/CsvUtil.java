/*
 * Reads a page .csv as UTF-8 into lists of string fields and shapes them for display. Row 0 holds
 * the column names, an optional row of type names comes next, and then the data rows follow. Every
 * public method rereads and parses the whole file through readRows, so each getField call costs a
 * full parse.
 */
package com.hh.frame.csv;

import de.siegmar.fastcsv.reader.CsvParser;
import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 页文件(csv)读取
 *
 */
public class CsvUtil {

	/**
	 * 列名为第一行,其后为页文件的所有行
	 * @param csv
	 * @param colNames
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> csv2Data(File csv, List<String> colNames) throws IOException {
		List<List<String>> data = new ArrayList<>();
		// The caller's colNames list is added as is, not copied, so later changes to it show up in
		// row 0.
		data.add(colNames);
		data.addAll(readRows(csv));
		return data;
	}

	/**
	 * 列名,字段类型,其后为页文件的所有行
	 * @param csv
	 * @param colNames
	 * @param selTypes
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> csv2DataWithType(File csv, List<String> colNames, List<?> selTypes) throws IOException {
		List<String> types = new ArrayList<>();
		for (Object type : selTypes) {
			// String.valueOf turns each enum type into its name and a null into the text "null".
			types.add(String.valueOf(type));
		}
		List<List<String>> data = csv2Data(csv, colNames);
		// Inserting at index 1 puts the types between the names and the data. For example, names
		// [ID, NAME] and types [INTEGER, VARCHAR] give [[ID, NAME], [INTEGER, VARCHAR], row1,
		// ...].
		data.add(1, types);
		return data;
	}

	/**
	 * 返回第line行(从0开始)第col列(从0开始)的值
	 * @param csv
	 * @param line
	 * @param col
	 * @return
	 * @throws IOException
	 */
	public static String getField(File csv, int line, int col) throws IOException {
		// line counts data rows only, because there is no header row here; an index past the end
		// throws IndexOutOfBoundsException.
		return readRows(csv).get(line).get(col);
	}

	private static List<List<String>> readRows(File csv) throws IOException {
		CsvReader csvReader = new CsvReader();
		// 保留空行: 单列且值为空的行
		csvReader.setSkipEmptyRows(false);
		List<List<String>> rows = new ArrayList<>();
		try (CsvParser csvParser = csvReader.parse(csv, StandardCharsets.UTF_8)) {
			CsvRow row;
			while ((row = csvParser.nextRow()) != null) {
				// Each row keeps its own field count; short rows are not padded to the column
				// count.
				rows.add(row.getFields());
			}
		}
		return rows;
	}
}
