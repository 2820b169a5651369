/*
 * Shows a used-versus-total reading as a titled panel holding a 10-block bar, text labels and a
 * scrolling history graph. Callers push readings through Monitor.update, which hands them to the
 * inner Surface. Surface.update stores the values, rebuilds the off-screen image when the size has
 * changed, and otherwise asks for a repaint. Each paint redraws everything into that image,
 * records one history point and copies the image to the screen. Network mode switches the graph to
 * a 10%, 50% or 100% ceiling chosen from the readings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class Monitor extends JPanel{
	/**
	 * Graph ceilings for network mode: a rounded ratio above MID_RANGE selects FULL_RATIO, one
	 * between MINI_RANGE and MID_RANGE selects MID_RATIO, and anything else keeps MINI_RATIO.
	 */
	public static float FULL_RATIO = (float)1;
	public static float MID_RATIO = (float)0.5;
	public static float MINI_RATIO = (float)0.1;
	public static float MID_RANGE = (float)0.45;
	public static float MINI_RANGE = (float)0.09;

	public Surface surf;
	boolean doControls;
	JTextField tf;    
	private String strUnit;
	private String strDesc;
	private String strTotalDesc;
	private Color stringColor = Color.GREEN;
	private Color graphColor = new Color(46,139,87);
	private Color lineColor = Color.RED;
	private Color freeColor = new Color(0,100,0);
	private Color usedColor = Color.GREEN;
	private Color highColor = Color.RED;
	private Color midColor = Color.ORANGE;
	private Color lowColor = Color.GREEN;
	private boolean colorful = false;

	/**
	 * Number of horizontal and vertical grid divisions; 0 turns those lines off.
	 */
	private int row = 10;
	private int column = 15;

	public Monitor(String title, String unit, String desc, String total) {
		super();

		setLayout(new BorderLayout());
		setBorder(new TitledBorder(new EtchedBorder(), title));
		
		add(surf = new Surface());

		strUnit = unit;
		strDesc = desc;
		strTotalDesc = total;
	}

	public void update(float free, float total){
		surf.update(free, total);
	}

	public void setColors(Color back, Color graph, Color line, Color free, Color used, Color string, boolean colorful){
		setColors(back, graph, line, free, used, string, colorful, row, column);
	}

	/**
	 * Null colors leave the current color in place, but row and col are always stored; the shorter
	 * overload passes the current values so they stay unchanged.
	 */
	public void setColors(Color back, Color graph, Color line, Color free, Color used, Color string, boolean colorful, int row, int col){
		if (back != null) surf.setBackColor(back);
		if (graph != null) this.graphColor = graph;
		if (line != null) this.lineColor = line;
		if (free != null) this.freeColor = free;
		if (used != null) this.usedColor = used;
		if (string != null) this.stringColor = string;
		this.row = row;
		this.column = col;

		this.colorful = colorful;
	}

	/**
	 * Call before the first sized update, because the per-point array is only created when the
	 * history is allocated while this flag is already true.
	 */
	public void setAsNetworkUse(){
		surf.netUse = true;
	}

	public class Surface extends JPanel  {
		private BufferedImage bimg;
		private Graphics2D big;
		private int w, h;
		private Font font = new Font("Times New Roman", Font.PLAIN, 11);

		private int ascent, descent;
		private float curValue, totalValue;
		private float ratio = (float)0;

		public boolean netUse = false;

		/**
		 * pts holds screen y values of past readings and ptsObjArr the matching raw readings in
		 * network mode; ptNum is where the next reading goes.
		 */
		private int[] pts;
		private ptsObj[] ptsObjArr;
		private int ptNum;
		/**
		 * Offset of the first vertical grid line; it drops by one per paint and refills to the
		 * column spacing at 0, so the grid scrolls left.
		 */
		private int columnInc;
		private Rectangle graphOutlineRect = new Rectangle();
		private Rectangle2D freeRect = new Rectangle2D.Float();
		private Rectangle2D usageRect = new Rectangle2D.Float();
		private Line2D graphLine = new Line2D.Float();

		private int digit = 2;
		private int roundingMode = BigDecimal.ROUND_HALF_UP;

		private String usedStr;

		public Surface() {
			setBackground(Color.BLACK);
		}

		private void setBackColor(Color color){
			setBackground(color);
		}

		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		public Dimension getPreferredSize() {
			return new Dimension(135, 80);
		}

		public void paint(Graphics g) {//descent는 아래, ascent는 위 ( 폰트가 )
			// big stays null until update sees a size other than the starting 0 by 0, so earlier
			// paints draw nothing.
			if (big == null) {
				return;
			}

			big.setBackground(getBackground());
			big.clearRect(0, 0, w, h);

			// draw current, total text
			if (netUse){
				ratio = (float)0;

				// A zero current value keeps ratio at 0 without dividing; otherwise it is rounded
				// half up to two decimals, e.g. 12.5 of 50 gives 0.25.
				if (curValue != (float)0) {
					ratio = curValue/totalValue;
					BigDecimal bd = new BigDecimal(ratio);
					bd = bd.setScale(digit, roundingMode);
					ratio = bd.floatValue();
				}
			}

			big.setColor(stringColor);
			if (netUse){
				float tmpValue = curValue;
				BigDecimal bd = new BigDecimal(tmpValue);
				bd = bd.setScale(digit, roundingMode);
				tmpValue = bd.floatValue();
				usedStr = String.valueOf(tmpValue+strUnit+" "+strDesc);
			}else{
				big.drawString(String.valueOf((int)totalValue)+strUnit+" "+strTotalDesc, 4, ascent+0.5f);
				usedStr = String.valueOf((int)(curValue)+strUnit+" "+strDesc);
			}

			big.drawString(usedStr, 4, h-descent);

			// draw table
			float ssH = ascent+descent;
			// The space between the two text lines is cut to a multiple of 10 so it splits into 10
			// blocks: h 80 and ascent plus descent 13 turn 53.5 into 50, so each block is 5 high.
			float remainingHeight = (h-(ssH*2)-0.5f);
			remainingHeight = (int)(remainingHeight/10)*10;
			float blockHeight = remainingHeight/10;

			float blockWidth = 20;
			float remainingWidth = w-blockWidth-10;


			// free
			big.setColor(freeColor);	

			float usageValue;
			// Top blocks in the free color are the floored share of total minus current, times 10:
			// total 100 and current 35 give 6.5, so blocks 0 to 5 are free and 6 to 9 used.
			if (totalValue != (float)0) usageValue = ((totalValue-curValue)/totalValue)*10;
			else usageValue = (float)0;

			float i=0;
			if (totalValue != (float)0){
				usageValue = (float)Math.floor(usageValue);
				for (; i < usageValue ; i++ ){
					freeRect.setRect(5, ssH+(i*blockHeight), blockWidth, blockHeight);
					big.fill(freeRect);
				}
			}else{
				// With a zero total all 10 blocks take the free color, and i is left at 10 so the
				// used loop draws nothing.
				for (; i<10 ; i++ ){
					freeRect.setRect(5, ssH+(i*blockHeight), blockWidth, blockHeight);
					big.fill(freeRect);
				}
				i=10;
			}

			// used
			if (colorful){
				// The color picked from the free block count is written into the usedColor field
				// itself.
				if (i > 4){
					usedColor = lowColor;
				}else if (i > 2){
					usedColor = midColor;
				}else{
					usedColor = highColor;
				}
			}

			big.setColor(usedColor);
			for (; i<10 ; i++){
				usageRect.setRect(5, ssH+(i*blockHeight), blockWidth, blockHeight);
				big.fill(usageRect);
			}

			// draw Graph Box
			// graph
			big.setColor(graphColor);
			int graphX = 50;
			int graphY = (int)ssH;
			// The graph starts 50 pixels from the left and leaves 40 on the right for labels, so a
			// width of 135 gives a 45 pixel graph.
			int graphW = w - graphX - 40;
			int graphH = (int)remainingHeight;

			graphOutlineRect.setRect(graphX,graphY, graphW, graphH);
			big.draw(graphOutlineRect);

			big.setColor(stringColor);
			String strMaxRatio = "10%";
			float graphRatio = MINI_RATIO;
			if (netUse){
				// The ceiling is the larger of the current reading's bucket and the largest bucket
				// in the history, so it only drops once higher readings scroll out.
				if (ratio > MID_RANGE) graphRatio = FULL_RATIO;
				else if ((MINI_RANGE < ratio) && (ratio < MID_RANGE))  graphRatio = MID_RATIO;
				// check traced data
				if ((ptsObjArr != null) && (ptNum != 0)){
					float tmpRatio = MINI_RATIO;
					for(int cnt=0; cnt<ptNum; cnt++){
						tmpRatio = ((tmpRatio > ptsObjArr[cnt].getRatio())? tmpRatio:ptsObjArr[cnt].getRatio());
					}
					if (tmpRatio > graphRatio) graphRatio = tmpRatio;
				}

				if (graphRatio == FULL_RATIO) strMaxRatio = "100%";
				else if (graphRatio == MID_RATIO) strMaxRatio = "50%";
				else strMaxRatio = "10%";
			}else{
				strMaxRatio = "100%";
			}

			big.drawString(strMaxRatio, graphX +graphW+5,  graphY+5);
			big.drawString("0%", graphX+graphW+5, graphY+graphH+5);
			big.drawString("Now", graphX +graphW-20, h-descent);

			// graph-graphLine
			big.setColor(graphColor);

			if (row != 0){
				// Integer spacing, e.g. height 50 with 10 rows gives a line every 5 pixels.
				int graphRow = graphH/row;
				for(int j=graphY; j<=graphH+graphY; j+=graphRow){
					graphLine.setLine(graphX,j, graphX+graphW, j);
					big.draw(graphLine);
				}
			}
			// vertical lines scroll left by one pixel per repaint
			if (column != 0){
				int graphColumn = graphW/column;
				if (columnInc == 0) columnInc = graphColumn;
				for(int j=graphX+columnInc; j<graphW+graphX; j+=graphColumn){
					graphLine.setLine(j,graphY, j, graphY+graphH);
					big.draw(graphLine);
				}
				columnInc--;
			}

			// line
			if (pts == null){
				// One slot per graph pixel column; no reading is recorded on this paint.
				pts = new int[graphW];
				if (netUse) ptsObjArr = new ptsObj[graphW];
				ptNum=0;
			}else if(pts.length != graphW){
				int[] tmp = null;
				// On a width change the points are copied into a new array: all of them if fewer
				// than the width were stored, otherwise the newest width's worth, with ptNum set
				// two below the end.
				if (ptNum < graphW){
					tmp = new int[ptNum];
					System.arraycopy(pts, 0, tmp, 0, tmp.length);
				}else{
					tmp = new int[graphW];
					System.arraycopy(pts, pts.length-tmp.length, tmp, 0, tmp.length);
					ptNum = tmp.length -2;
				}
				pts = new int[graphW];
				System.arraycopy(tmp, 0, pts, 0, tmp.length);
			}else{
				// 데이타 값 갱신
				if (netUse){
					float tmpTotalValue = totalValue * graphRatio;
					// The ceiling scales the total: with total 100 and graphRatio 0.5, a reading
					// of 10 sits 40/50, i.e. 80%, of the way down from graphY.
					pts[ptNum] = (int)(graphY+graphH*((tmpTotalValue-curValue)/tmpTotalValue));
					ptsObjArr[ptNum] = new ptsObj(curValue, totalValue, graphY, graphH);
				}else{
					// A reading equal to the total plots at graphY and 0 at the bottom edge.
					pts[ptNum] = (int)(graphY+graphH*((totalValue-curValue)/totalValue));
				}

				// A stored 0, as when total and current are both 0 and NaN casts to 0, neither
				// draws nor advances ptNum.
				if (pts[ptNum] != 0){
					// 그림을 그림
					int j = graphX+graphW-ptNum;
					// Points start ptNum pixels left of the right edge so the newest lands there;
					// the point just recorded is drawn on the next paint.
					for(int k = 0; k<ptNum; k++, j++){
						if (k != 0){
							if (pts[k] != pts[k-1]){
								if (netUse){
									big.setColor(Color.BLUE);
									// Network points are recomputed from raw readings with the
									// current ceiling, so the whole history rescales when it
									// changes.
									big.drawLine(j-1, ptsObjArr[k-1].getResult(graphRatio), j, ptsObjArr[k].getResult(graphRatio));
								}else{
									big.setColor(lineColor);
									big.drawLine(j-1, pts[k-1], j, pts[k]);
								}
							}else{
								if (netUse){
									big.setColor(Color.BLUE);
									big.fillRect(j, ptsObjArr[k].getResult(graphRatio), 1, 1);
								}else{
									big.setColor(lineColor);
									big.fillRect(j, pts[k], 1, 1);
								}
							}
						}
					}

					// 이동
					if (ptNum+2 == pts.length){
						// Once ptNum is two below the length, entries shift left and ptNum stays,
						// so the newest slot is overwritten each paint; width 45 stops ptNum at
						// 43.
						for(int j1 = 1 ; j1 <= ptNum; j1++){
							pts[j1-1] = pts[j1];
							if (netUse) ptsObjArr[j1-1] = ptsObjArr[j1];
						}
					}else{
						ptNum++;
					}
				}
			}

			g.drawImage(bimg, 0, 0, this);
		}
		/**
		 * Raw reading per history point, kept so its y can be recomputed for any ceiling.
		 */
		class ptsObj{
			private float value, totalValue, ratio;
			private int graphY, graphH;

			public ptsObj(float curValue, float totalValue, int graphY, int graphH){
				value = curValue;
				this.totalValue = totalValue;

				this.graphY = graphY;
				this.graphH = graphH;

				init();
			}

			private void init(){
				// Reads the enclosing Surface's current value, equal to value when built from
				// paint; at 0 the ratio stays 0 and becomes MINI_RATIO.
				if (Surface.this.curValue != (float)0) {
					ratio = value/totalValue;
					BigDecimal bd = new BigDecimal(ratio);
					int digit = 2;
					int roundingMode = BigDecimal.ROUND_HALF_UP;
					bd = bd.setScale(digit, roundingMode);
					ratio = bd.floatValue();
				}

				if (ratio > MID_RANGE) ratio = FULL_RATIO;
				else if ((MINI_RANGE < ratio) && (ratio < MID_RANGE))  ratio = MID_RATIO;
				else ratio = MINI_RATIO;
			}

			public float getRatio(){
				return ratio;
			}

			public int getResult(float graphRatio){
				float tmpTotalValue = totalValue * graphRatio;
				return (int)(graphY+graphH*((tmpTotalValue-value)/tmpTotalValue));
			}
		}

		// 현재 정보 갱신
		public void update(float free, float total) {
			curValue = free;
			totalValue = total;

			Dimension d = getSize();
			// A new size rebuilds the image and font metrics and clears the history, without
			// repainting in this call.
			if (d.width == w && d.height == h) {
				repaint();
			} else {
				w = d.width;
				h = d.height;
				bimg = (BufferedImage)createImage(w, h);
				big = bimg.createGraphics();
				FontMetrics fm = big.getFontMetrics(font);

				ascent = fm.getAscent();
				descent = fm.getDescent();

				pts = null;
			}
		}
	}
}
