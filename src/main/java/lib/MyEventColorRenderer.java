/*
 * Renders table cells colored by the severity in the row's level column, whose index is fixed at
 * construction. ERROR, WARNING, INFO and DEBUG rows get red, yellow, blue and black text, compared
 * case-insensitively, and any other level gets pink. In rows with a known level, the level cell
 * shows a localized name aligned left, and column 0 is aligned right with a trailing space.
 */
package lib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class MyEventColorRenderer extends JLabel implements TableCellRenderer {
    private int col_level;
    public MyEventColorRenderer(final int col_level)
  {
    setOpaque(true); // MUST do this for background to show up.
    this.col_level = col_level;
  }
    @Override
    public Component getTableCellRendererComponent(final JTable table,
    final Object object, final boolean isSelected,
    final boolean hasFocus, final int row, final int column)
  {
    // Each non-null value is shown with a leading space. The branches below may replace this text
    // for the level column and for column 0.
    if(object != null)
      setText(" " + object.toString());
    
    if(isSelected)
    	setBackground(table.getSelectionBackground());
    else
    	setBackground(table.getBackground());
    setFont(table.getFont().deriveFont(Font.PLAIN));
    // The level is read from the rendered row whatever column is being drawn, so every cell in
    // that row gets the same color.
    if (table.getValueAt(row, col_level).toString().equalsIgnoreCase("ERROR")){
    	this.setForeground(MyResources.COLOR_RED);
    	if(column == col_level){
    		this.setText(" " + MyResources.getString("evt_err"));
    		this.setHorizontalAlignment(SwingConstants.LEFT);
    	}
    	else if(column == 0){
    		// Column 0 drops the leading space added above and takes a trailing one instead. The
    		// cast throws if that column does not hold strings.
    		this.setText((String)object + " ");
    		this.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    }
    else if(table.getValueAt(row, col_level).toString().equalsIgnoreCase("WARNING")){
    	this.setForeground(MyResources.COLOR_YELLOW);
    	if(column == col_level){
    		this.setText(" " + MyResources.getString("evt_warn"));
    		this.setHorizontalAlignment(SwingConstants.LEFT);
    	}
    	else if(column == 0){
    		this.setText((String)object + " ");
    		this.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    }
    else if(table.getValueAt(row, col_level).toString().equalsIgnoreCase("INFO")){
    	this.setForeground(MyResources.COLOR_BLUE);
    	if(column == col_level){
    		this.setText(" " + MyResources.getString("evt_info"));
    		this.setHorizontalAlignment(SwingConstants.LEFT);
    	}
    	else if(column == 0){
    		this.setText((String)object + " ");
    		this.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    }
    else if(table.getValueAt(row, col_level).toString().equalsIgnoreCase("DEBUG")){
    	this.setForeground(Color.black);
    	if(column == col_level){
    		this.setText(" " + MyResources.getString("evt_debug"));
    		this.setHorizontalAlignment(SwingConstants.LEFT);
    	}
    	else if(column == 0){
    		this.setText((String)object + " ");
    		this.setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    }
    else{
    	this.setForeground(Color.pink);
    }
    return this;
  }
}
