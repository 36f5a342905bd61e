/*
 * Runs one SELECT and writes its result to disk as numbered pages. Page n holds up to numPerPage
 * rows in n.csv, and the large-object values of those rows go to n.dat, with the csv cell holding
 * "offset_length". expData drives the export: it rebuilds colNames and selTypes from the result
 * metadata, and then getValue decides for each cell whether to stream bytes into the .dat or to
 * return text through mask. Set the mask rule and seed before calling expData. Errors are caught
 * and kept in errMsg rather than thrown, so callers must check getErrMsg after each export.
 */
package com.hh.frame.dbmg.exp.data;

import de.siegmar.fastcsv.writer.CsvAppender;
import de.siegmar.fastcsv.writer.CsvWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 数据导出: 每页numPerPage行写入dirFile下的"<n>.csv", 大字段写入"<n>.dat"
 *
 */
public abstract class AbsExpData {

	protected String select;

	protected File dirFile;

	protected int numPerPage;

	/**
	 * 0 is the JDBC value that leaves the fetch size to the driver.
	 */
	protected int fetchSize = 0;

	/**
	 * 最近一次导出的错误信息, 成功时为null
	 */
	protected String errMsg;

	protected List<String> colNames = new ArrayList<>();

	/**
	 * Holds one JDBCType per column, in the same order as colNames; getValue casts each entry back
	 * to JDBCType.
	 */
	protected List<Enum<?>> selTypes = new ArrayList<>();

	/**
	 * 列名(不区分大小写) -> {保留前几位, 保留后几位}
	 */
	protected Map<String, Object[]> maskRule = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Seeds the random digits used by mask; with the same seed, every export produces the same
	 * masked digits.
	 */
	protected int maskSeed;

	public AbsExpData(String select, File dirFile, int numPerPage) throws IOException {
		this.select = select;
		this.dirFile = dirFile;
		this.numPerPage = numPerPage;
		// Creates the folder and its parents up front, and throws IOException if the path is a
		// file or cannot be created.
		FileUtils.forceMkdir(dirFile);
	}

	/**
	 * 导出前maxRows行, 返回页文件(1.csv开始)
	 * @param conn
	 * @param maxRows
	 * @return
	 */
	public List<File> expData(Connection conn, int maxRows) {
		errMsg = null;
		List<File> files = new ArrayList<>();
		// 每次导出重新生成, 同一seed的脱敏结果相同
		Random random = new Random(maskSeed);
		try (Statement stmt = conn.createStatement()) {
			// maxRows caps the total number of rows across all pages; under JDBC, 0 means no
			// limit.
			stmt.setMaxRows(maxRows);
			stmt.setFetchSize(fetchSize);
			ResultSet rs = stmt.executeQuery(select);
			ResultSetMetaData meta = rs.getMetaData();
			colNames = new ArrayList<>();
			selTypes = new ArrayList<>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				colNames.add(meta.getColumnLabel(i));
				try {
					// valueOf throws for type codes that JDBCType lacks; such columns fall back to
					// OTHER and are written as plain text.
					selTypes.add(JDBCType.valueOf(meta.getColumnType(i)));
				} catch (IllegalArgumentException e) {
					selTypes.add(JDBCType.OTHER);
				}
			}
			// Because the first row is fetched before the loop, an empty result creates no page at
			// all and files stays empty.
			boolean hasRow = rs.next();
			while (hasRow) {
				// Pages are numbered from 1, so the first page is 1.csv with 1.dat, then 2.csv,
				// and so on.
				int page = files.size() + 1;
				File csv = new File(dirFile, page + ".csv");
				files.add(csv);
				try (CsvAppender csvAppender = new CsvWriter().append(csv, StandardCharsets.UTF_8);
						FileOutputStream dat = new FileOutputStream(new File(dirFile, page + ".dat"))) {
					// rs.next() runs in the loop's update step, so hasRow carries the lookahead to
					// the outer loop. For example, 5 rows with numPerPage 2 give pages of 2, 2 and
					// 1 rows.
					for (int row = 0; hasRow && row < numPerPage; row++, hasRow = rs.next()) {
						for (int i = 1; i <= colNames.size(); i++) {
							csvAppender.appendField(getValue(rs, i, dat, random));
						}
						csvAppender.endLine();
					}
				}
			}
		} catch (Exception e) {
			// On failure, the pages written so far are still returned; only errMsg shows that the
			// export stopped.
			errMsg = e.getMessage();
		}
		return files;
	}

	/**
	 * 大字段写入dat, 返回"偏移_长度"; 其他字段按脱敏规则返回
	 */
	private String getValue(ResultSet rs, int col, FileOutputStream dat, Random random) throws Exception {
		InputStream lob;
		switch ((JDBCType) selTypes.get(col - 1)) {
		case BLOB: case BINARY: case VARBINARY: case LONGVARBINARY:
			lob = rs.getBinaryStream(col);
			break;
		case CLOB: case NCLOB: case LONGVARCHAR: case LONGNVARCHAR:
			String text = rs.getString(col);
			// Text LOBs are stored as UTF-8 bytes, so the recorded lengths are byte counts, which
			// matches LobUtil's UTF-8 reading.
			lob = text == null ? null : new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
			break;
		default:
			return mask(colNames.get(col - 1), rs.getString(col), random);
		}
		if (lob == null) {
			// A NULL large object becomes an empty cell and takes no bytes in the .dat.
			return "";
		}
		// The channel position before copying is where this value starts, and copyLarge returns
		// the byte count. For example, a 3-byte blob that follows one earlier 3-byte value gives
		// "3_3".
		long pos = dat.getChannel().position();
		return pos + "_" + IOUtils.copyLarge(lob, dat);
	}

	private String mask(String colName, String value, Random random) {
		Object[] rule = maskRule.get(colName);
		// Columns without a rule, and NULL values, pass through unchanged.
		if (rule == null || value == null) {
			return value;
		}
		StringBuilder masked = new StringBuilder(value);
		// Keeps rule[0] characters at the start and rule[1] at the end; in between, digits become
		// random digits and all other characters become '*'. For example, "a1ba1b" with {1, 1}
		// becomes a, digit, *, *, digit, b. When the two keep counts cover the whole value, the
		// loop does nothing.
		for (int i = (Integer) rule[0]; i < value.length() - (Integer) rule[1]; i++) {
			masked.setCharAt(i, Character.isDigit(value.charAt(i)) ? (char) ('0' + random.nextInt(10)) : '*');
		}
		return masked.toString();
	}

	public String getErrMsg() {
		return errMsg;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public List<String> getColNames() {
		return colNames;
	}

	public List<Enum<?>> getSelTypes() {
		return selTypes;
	}

	public void setMaskRule(Map<String, Object[]> maskRule, int maskSeed) {
		this.maskRule.clear();
		// Copying into the case-insensitive map lets a rule key match a column label whatever its
		// case.
		this.maskRule.putAll(maskRule);
		this.maskSeed = maskSeed;
	}
}
