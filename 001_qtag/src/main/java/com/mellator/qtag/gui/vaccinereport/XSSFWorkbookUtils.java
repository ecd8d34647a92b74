package com.mellator.qtag.gui.vaccinereport;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFName;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Utility functions that ease working with a XSSFWorkbook
 * 
 *
 */
final class XSSFWorkbookUtils {

	private XSSFWorkbookUtils() {

	}

	static void setNamedCellValue(XSSFWorkbook workbook, String cellName, String newValue) {
		Cell cell = findCellByName(workbook, cellName);
		cell.setCellValue(newValue);
	}

	static String getNamedCellValue(XSSFWorkbook workbook, String cellName) {
		Cell cell = findCellByName(workbook, cellName);
		return cell.getStringCellValue();
	}

	static Cell findCellByName(XSSFWorkbook workbook, String cellName) {
		XSSFName xssfName = workbook.getName(cellName);
		if (xssfName == null) {
			throw new RuntimeException("Cell with name '" + cellName + "' could not be found in the excel file");
		}
		// The name must refer to one cell; POI's CellReference takes only the first cell of a
		// range, and if the row or cell does not exist the result is null.
		CellReference cellReference = new CellReference(xssfName.getRefersToFormula());
		XSSFSheet sheet = workbook.getSheet(cellReference.getSheetName());
		Row row = sheet.getRow(cellReference.getRow());
		return row.getCell(cellReference.getCol());
	}

	/**
	 * Create a new row at the position specified by rowNum having the same style as
	 * the row above.
	 * 
	 * This method will create a copy of the merge constraints of the previous row,
	 * if they are on the same row as the above row.
	 * 
	 * @param rowNum
	 * @param sheet
	 */
	static Row createRowWithSameStyleAsAbove(int rowNum, Sheet sheet) {
		Row row = sheet.createRow(rowNum);
		Row referenceRow = sheet.getRow(rowNum - 1);
		row.setHeight(referenceRow.getHeight());
		// Only cells that exist in the reference row are created, so the new row keeps gaps in the
		// same places.
		for (int i = 0; i < referenceRow.getLastCellNum(); i++) {
			Cell referenceCell = referenceRow.getCell(i);
			if (referenceCell != null) {
				Cell newCell = row.createCell(i);
				newCell.setBlank();
				newCell.setCellStyle(referenceCell.getCellStyle());
			}
		}
		// The loop bound is reread on every pass, and the new regions are added on another row, so
		// they never match the reference row again.
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress mergedRegion = sheet.getMergedRegion(i);
			// Only merges that start on the reference row are copied, as one-row regions over the
			// same columns; merges that span several rows become a single row.
			if (mergedRegion.getFirstRow() == referenceRow.getRowNum()) {
				sheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(),
						mergedRegion.getFirstColumn(), mergedRegion.getLastColumn()));
			}
		}
		return row;
	}

	/**
	 * Checks if the row is empty
	 * 
	 * @param row the row to check
	 * @return true if the row is empty, false otherwise
	 */
	static boolean isRowEmpty(Row row) {
		for (Cell cell : row) {
			// Empty strings count as blank, but any number, formula or boolean cell makes the row
			// non-empty.
			if (cell.getCellType() == CellType.BLANK) {
				continue;
			}
			if (cell.getCellType() == CellType.STRING) {
				if (!cell.getStringCellValue().isEmpty()) {
					return false;
				} else {
					continue;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Replace the first match of the searchRegEx within the string content of the
	 * named cell by the given replaceString.
	 * 
	 * @param workbook
	 * @param cellName
	 * @param searchRegEx
	 * @param replaceString
	 */
	public static void replaceFirstInNamedCell(XSSFWorkbook workbook, String cellName, String searchRegEx,
			String replaceString) {
		Cell cell = findCellByName(workbook, cellName);
		// The search string is a regular expression and the replacement treats $ and backslash
		// specially, so a time zone ID holding them would be changed.
		cell.setCellValue(cell.getStringCellValue().replaceFirst(searchRegEx, replaceString));
	}

}
