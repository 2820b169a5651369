/*
 * Holds a row count, a column count and a sequence string, plus an insertion-ordered map from
 * component name to area string. getCompIterator walks names in first-added order; adding a name
 * again replaces its area without moving it.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class Layout {
	private static final long serialVersionUID = 1L;
	
	private int nPdRow;
	private int nPdCol;
	private String strPdSeq;
	private LinkedHashMap compLinkHashMap;
	
	public Layout()
	{
		compLinkHashMap = new LinkedHashMap();
	}
	
	public int getPdRow()
	{
		return nPdRow;
	}
	
	public int getPdCol()
	{
		return nPdCol;
	}

	
	public String getPdSeq()
	{
		return strPdSeq;
	}
	
	public void setPdRow(int nPdRow)
	{
		this.nPdRow = nPdRow;
	}
	
	public void setPdCol(int nPdCol)
	{
		this.nPdCol = nPdCol;
	}
	
	public void setPdSeq(String strPdSeq)
	{
		this.strPdSeq = strPdSeq;
	}


	public void addCompArea(String strName, String strArea) 
	{
		compLinkHashMap.put(strName, strArea);
		
	}
	
	
	public String getCompArea(String strName) 
	{
		// Returns null for a name that was never added.
		return (String)compLinkHashMap.get(strName);
	}
	
	public Iterator getCompIterator()
	{
		return compLinkHashMap.keySet().iterator();
	}
	
	public void clearAllComp()
	{
		compLinkHashMap.clear();
	}

}
