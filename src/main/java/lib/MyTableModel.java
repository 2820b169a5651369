/*
 * Read-only table model holding each row as a Vector of cells, plus an optional per-row user
 * object in a parallel Vector. The Ex methods add to both lists so row i and user object i stay
 * paired, while the plain variants add only a row. Only setValueAt notifies listeners, so callers
 * fire change events themselves after the row methods.
 */
package lib;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * 유저 Object 기능이 포함된 JTable 모델 클래스
 *
 */
public class MyTableModel extends AbstractTableModel
{
	String[] columnNames = new String[0];
	Vector rows = new Vector();
	Vector userObjs = new Vector();

	public void MyTableModel(String[] id)
	{
		columnNames = id;
	}

	public void setColumn(String[] id)
	{
		columnNames = id;
	}

	public void addRow(Vector data)
	{
		rows.addElement(data);
	}

	public void addRowEx(Vector data, Object usrObj)
	{
		rows.addElement(data);
		userObjs.addElement(usrObj);
	}

	public void insertRow(int index, Vector data)
	{
		rows.add(index, data);
	}

	public void insertRowEx(int index, Vector data, Object usrObj)
	{
		rows.add(index, data);
		userObjs.add(index, usrObj);
	}

	public void removeRow(int index)
	{
		rows.remove(index);
		// Skips userObjs when it has no entry at index, e.g. after plain addRow calls.
		if (index < userObjs.size()) {
			userObjs.remove(index);
		}
	}

	public void deleteAllRows()
	{
		rows.clear();
		userObjs.clear();
	}

	public Object getRowUserObject(int index)
	{
		return userObjs.elementAt(index);
	}

	public String getColumnName(int column)
	{
		if (columnNames[column] != null)
			return columnNames[column];
		else
			return "";
	}

	public Class getColumnClass(int column)
	{
		// Uses the first row, so this throws on a null cell.
		return getRowCount() == 0 ? Object.class : getValueAt(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public Object getValueAt(int row, int column)
	{
		// Each element of rows is itself a Vector indexed by column.
		return ((Vector) rows.elementAt(row)).elementAt(column);
	}

	public void setValueAt(Object aValue, int row, int column)
	{
		((Vector) rows.elementAt(row)).setElementAt(aValue, column);
		super.fireTableCellUpdated(row, column);
	}
}
