/*
 * Browses CSV pages already present in dirFile without any database connection. The constructor
 * counts the directory's .csv files and that count becomes the last page number. Pages are
 * addressed by number as N.csv, so files must be named 1.csv to N.csv. Column names, and for the
 * typed variant column types, are read from meta.txt each time data is converted, and LOB reads
 * use the current page's N.dat.
 */
package com.hh.frame.dbquery;

import com.hh.frame.common.util.db.lob.LobUtil;
import com.hh.frame.csv.CsvUtil;
import de.siegmar.fastcsv.reader.CsvParser;
import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * pg/hh游标数据查询
 *
 */
public class PgAndHHRefcurQuery {
	/**
	 * 保存当前页
	 */
	protected int currentPage = 0;

	/**
	 * 最后一页标识
	 */
	protected int endPage = -1;

	protected File dirFile;

	/**
	 * Used only for its size; page files are reached by number, not from this list.
	 */
	protected List<File> csvFiles = new ArrayList<>();

	public PgAndHHRefcurQuery(File dirFile) {
		this.dirFile = dirFile;
		
		// Lists only files ending in csv, without recursing, so meta.txt and .dat files are not
		// counted.
		Collection<File> files = FileUtils.listFiles(dirFile, new String[] { "csv" }, false);

		for (File file : files) {
			csvFiles.add(file);
		}
		// E.g. three CSV files make pages 1 to 3.
		endPage = files.size();

	}

	/**
	 * 从头开始
	 * 
	 * @return
	 * @throws Exception
	 */
	public File first() throws Exception {
		// Returns the path for 1.csv without checking it exists; an empty directory gives null and
		// leaves currentPage unchanged.
		if (csvFiles.size() > 0) {
			currentPage = 1;
			return new File(dirFile.getAbsoluteFile() + "/" + currentPage + ".csv");
		}else
			return null;

	}

	/**
	 * 是否还有下一页
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean hasNext() throws Exception {
		// Before first, currentPage is 0, so next on a non-empty directory moves to page 1.
		if (currentPage < endPage)
			return true;
		else
			return false;
	}

	/**
	 * 下一页
	 * 
	 * @return
	 * @throws Exception
	 */
	public File next() throws Exception {
		if (hasNext()) {
			currentPage++;
			return new File(dirFile.getAbsoluteFile() + "/" + currentPage + ".csv");
		} else
			return null;
	}

	/**
	 * 前一页
	 * 
	 * @return
	 */
	public File previous() {

		// Unlike AbsQuery, returns null rather than the current file when already on page 1.
		if (hasPrevious()) {
			currentPage--;
			return new File(dirFile.getAbsoluteFile() + "/" + currentPage + ".csv");
		} else
			return null;
	}

	public boolean hasPrevious() {

		if (currentPage > 1)
			return true;
		else
			return false;
	}

	/**
	 * 返回二进制文件
	 * 
	 * @param blobPos
	 * @return
	 * @throws IOException
	 * @throws NumberFormatException
	 */
	public InputStream getBinary(String blobPos) throws NumberFormatException, IOException {
		// Same "a_b" position format as AbsQuery, e.g. "100_20", read against the current page's
		// .dat file.
		File data = new File(dirFile.getAbsolutePath() + "/" + currentPage + ".dat");
		String[] tmp = blobPos.split("_");
		return LobUtil.getStreamFromFile(data, Long.valueOf(tmp[0]), Long.valueOf(tmp[1]));
	}

	/**
	 * 返回超长字符串
	 * 
	 * @param clobPos
	 * @return
	 * @throws IOException
	 * @throws NumberFormatException
	 */
	public String getText(String clobPos) throws NumberFormatException, IOException {
		File data = new File(dirFile.getAbsolutePath() + "/" + currentPage + ".dat");
		String[] tmp = clobPos.split("_");
		return LobUtil.getStringFromFile(data, Long.valueOf(tmp[0]), Integer.valueOf(tmp[1]));
	}

	/**
	 * 转化为csv数据
	 * 
	 * @param csv
	 * @return
	 * @throws IOException
	 */
	public List<List<String>> csv2Data(File csv) throws IOException {
		
		//读取列名
		File metafile = new File(dirFile.getPath() + "/meta.txt");
		CsvReader csvReader = new CsvReader();
		CsvParser csvParser = csvReader.parse(metafile, StandardCharsets.UTF_8);
		CsvRow row;
		List<String> colNames = new ArrayList<>();
		// The first row of meta.txt holds column names; an empty meta.txt passes an empty list.
		if ((row = csvParser.nextRow()) != null) {
			colNames = row.getFields();
		}
		csvParser.close();
		return CsvUtil.csv2Data(csv, colNames);
	}

	/**
	 * 带数据类型的导出
	 * 
	 * @param csv
	 * @return
	 * @throws Exception
	 */
	public List<List<String>> csv2DataWithType(File csv) throws Exception {
		//读取列名
		File metafile = new File(dirFile.getPath() + "/meta.txt");
		CsvReader csvReader = new CsvReader();
		CsvParser csvParser = csvReader.parse(metafile, StandardCharsets.UTF_8);
		CsvRow row;
		List<String> colNames = new ArrayList<>();
		List<String> selTypes = new ArrayList<>();
		if ((row = csvParser.nextRow()) != null) {
			colNames = row.getFields();
		}
		// The second row holds types as strings; with only one row, the type list stays empty.
		if ((row = csvParser.nextRow()) != null) {
			selTypes = row.getFields();
		}
		csvParser.close();
		return CsvUtil.csv2DataWithType(csv, colNames, selTypes);

	}

	/**
	 * Deletes the directory and all pages; the page count from the constructor is not updated.
	 */
	public void cleanAllData() throws IOException {
		FileUtils.forceDelete(dirFile);
	}

}
