package lib;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Provide blank area to separate visual components. Similar to a Spacer
 */
public class Gap extends JComponent {
  /**
   * Creates a gap with minimum, preferred, and maximum dimensions of <tt>(0,
   * 0)</tt>, <tt>(0, 0)</tt>, and <tt>(Integer.MAX_VALUE,
   * Integer.MAX_VALUE)</tt> respectively. The maximum dimension allows a gap
   * to both expand vertically along side tall adjacent components and expand
   * horizontally along side wide adjacent components.
   */
  public Gap() {
    // Zero preferred size with unbounded maximum lets the gap take only leftover space.
    final Dimension zeroDim = new Dimension(0, 0);
    final Dimension expandDim = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    setMinimumSize(zeroDim);
    setPreferredSize(zeroDim);
    setMaximumSize(expandDim);
  }

  /**
   * Creates a gap with minimum, preferred, and maximum dimensions of <tt>(size,
   * size)</tt>, <tt>(size, size)</tt>, and <tt>(size, size)</tt> respectively.
   * 
   * @param isize
   *          the initial minimum, preferred, and maximum width and height of
   *          this gap.
   */
  public Gap(final int isize) {
    // All three sizes are equal, so layouts that respect minimum and maximum keep the gap fixed at
    // isize by isize.
    final Dimension isizeDim = new Dimension(isize, isize);
    setMinimumSize(isizeDim);
    setPreferredSize(isizeDim);
    setMaximumSize(isizeDim);
  }
}
