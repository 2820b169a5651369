package lib;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * User defined File filter class. Filter a file base on it's extension
 * e.g.
 *  fc.addChoosableFileFilter(new MyFileFilter("xml files (*.xml)", "xml"));
 *  fc.addChoosableFileFilter(new MyFileFilter("inp files (*.inp)", "inp"));
 *       
 *
 */
public class MyFileFilter extends FileFilter {
private String m_strDesc;
private ArrayList m_extFilterList;
public MyFileFilter(final String strDesc) {
	m_strDesc = strDesc;
	m_extFilterList = new ArrayList();
	
}
public MyFileFilter(final String strDesc, final String strExt) {
	m_strDesc = strDesc;
	m_extFilterList = new ArrayList();
	if(strExt != null)
		m_extFilterList.add(strExt);
}
 
  
/**
 * Return true if this file should be shown in the directory pane, false if it
 * shouldn't. Directories are always shown.
 * 
 * @see FileFilter#accept
 */
@Override
public boolean accept(final File f) {
    // Directories are accepted so the chooser can still browse into them.
    if (f.isDirectory()) {
        return true;
    }
    // Matching is exact and case-sensitive against the list, so "XML" does not match "xml".
    final String extension = FileUtils.getExtension(f);
    if (extension != null) {
        if(m_extFilterList.indexOf(extension)!=-1)
              return true;
        else 
              return false;
    }
    // Files without an extension are never accepted.
    return false;
}

/**
 * Adds a file extension to filter against.
 */
public void addExtension(final String extension) {
    // Duplicates and null are not checked; they only repeat or add list entries.
    m_extFilterList.add(extension);
}

/**
 * Returns the human readable description of this filter.
 * 
 * @see FileFilter#getDescription
 */
@Override
public String getDescription() {
	return m_strDesc;
}
}
