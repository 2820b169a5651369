/*
 * Builds a clickable picture of one enclosure's rear panel. init picks an image directory from the
 * backplane id and model, then loads the base art and the good/bad overlay images for fans, PSUs
 * and controllers. It then walks the enclosure layout, creating one ImageMapArea subclass per
 * component with a status taken from the TargetInfo XML elements. updateStatus applies the same
 * status rules to fresh TargetInfo and pushes the results into the existing areas. paint draws the
 * base image, then highlights and overlays for each area. The mouse handlers route events to areas
 * by hit test and set the hover flags and tooltip text.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import lib.Utils;

import org.w3c.dom.Element;

public class EncBackView extends JPanel
		implements MouseListener, MouseMotionListener {
	
	/**
	 * Status codes handed to each area; STATUS_NOT_SUPPORT is what a component keeps when no
	 * hardware or controller element is found for its name.
	 */
	public static final int STATUS_NOT_SUPPORT = 0;
	public static final int STATUS_GOOD = 1;
	public static final int STATUS_BAD = 2;
	public static final int STATUS_ABSENT = 3;

	/**
	 * Rear-panel art; its size sets the panel size, and getHighlight crops rectangles out of it.
	 */
	Image baseImage;
	
	Image imgCtrGood;
	Image imgCtrBad;
	Image imgFanGood;
	Image imgFanBad;
	Image imgPsuGood;
	Image imgPsuBad;
	
	public int encID;

	private QTarget server;
	public TargetInfo nodeInfo;
	private String toolTipText;
	/**
	 * Shared tooltip listener; mouseMoved registers this panel with it each time an area becomes
	 * newly entered.
	 */
	EncBackViewToolTipListener toolTipListener = EncBackViewToolTipListener.sharedInstance();
	
	/**
	 * Built once by init in layout iteration order; updateStatus changes these objects in place
	 * and never rebuilds the array.
	 */
	ImageMapArea areas[];
  
	static final int BRIGHTER = 0;
	static final int DARKER = 1;
	/**
	 * Defaults used by the four-argument getHighlight: brighten by 50 percent.
	 */
	int hlmode = BRIGHTER;
	int hlpercent = 50;
	
	/*
	 * Constructor of the class "EncBackView"
	 * Parameters:
	 *   encID: enclosure ID, 0: controller enclosure, others: expansion enclosures.
	 *   server: the target server
	 *   nodeInfo: TargetInfo of server
	 */
	public EncBackView(int encID, QTarget server, TargetInfo nodeInfo) {
		this.encID = encID;
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		// init has to run before the sizing below because it assigns baseImage; ImageIcon finishes
		// loading the image before returning, so the width and height read here are real values
		// rather than -1.
		init();
		
		Dimension size = new Dimension(baseImage.getWidth(null),
				baseImage.getHeight(null));
		
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
		setSize(size);
		setLayout(null);
		
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	Image getHighlight(int x, int y, int w, int h) {
		return getHighlight(x, y, w, h, hlmode, hlpercent);
	}
	
	Image getHighlight(int x, int y, int w, int h, int mode, int percent) {
		return getHighlight(x, y, w, h,
				new HighlightFilter(mode == BRIGHTER, percent));
	}
	
	/**
	 * Crops first, so the highlight filter only processes the pixels of the requested rectangle,
	 * then filters the crop.
	 */
	Image getHighlight(int x, int y, int w, int h, ImageFilter filter) {
		Image cropped = makeImage(baseImage, new CropImageFilter(x, y, w, h));
		return makeImage(cropped, filter);
	}
	
	Image makeImage(Image orig, ImageFilter filter) {
		return createImage(new FilteredImageSource(orig.getSource(), filter));
	}

	public void init() {
		String strBplId = nodeInfo.getBackplaneId(encID);
		String strModel;
		
		// Enclosure 0 takes the model name, with the product name appended for "Norma". Expansion
		// enclosures take the Model attribute of controller 0, then controller 1, then the literal
		// "J300", e.g. both attributes empty gives "J300".
		if (encID == 0)
		{
			strModel = nodeInfo.getModelName();
			if (strModel.equals("Norma"))
				strModel += "_" + nodeInfo.getProductName();
		}
		else
		{
			Element elCtr1 = nodeInfo.getCtrElement(encID, 0);
			strModel = elCtr1.getAttribute("Model");
			
			if (strModel.length() == 0)
			{
				Element elCtr2 = nodeInfo.getCtrElement(encID, 1);
				strModel = elCtr2.getAttribute("Model");
				
				if (strModel.length() == 0)
					strModel = "J300";
			}
		}
		
		// Backplanes that share artwork use the same image directory
		if (strBplId.equals("H60") || strBplId.equals("E6R"))
			strBplId = "QX316";
		else if (strBplId.equals("Q224") || strBplId.equals("QX224") || strBplId.equals("QX212"))
			strBplId = "Q212"; else
		if (strBplId.equals("QX424"))
			strBplId = "Q424";
		
		// Fan and PSU art depends only on the backplane, while base and controller art also depend
		// on the model, e.g. "res/images/Q212/J300/enclosure_back.gif".
		String strFanImgPathG = "res/images/" + strBplId + "/fan_stat1.gif";
		String strFanImgPathB = "res/images/" + strBplId + "/fan_stat2.gif";
		String strPsuImgPathG = "res/images/" + strBplId + "/psu_stat1.gif";
		String strPsuImgPathB = "res/images/" + strBplId + "/psu_stat2.gif";
		
		String strBaseImgPath = "res/images/" + strBplId + "/" + strModel + "/enclosure_back.gif";
		String strCtrImgPathG = "res/images/" + strBplId + "/" + strModel + "/ctr_stat1.gif";
		String strCtrImgPathB = "res/images/" + strBplId + "/" + strModel + "/ctr_stat2.gif";

		// The paths have no leading slash, so getResource resolves them relative to this class's
		// package; Toolkit.getImage loads lazily, unlike the ImageIcon used for the base image.
		baseImage = new ImageIcon(getClass().getResource(strBaseImgPath)).getImage();
		imgFanGood = Toolkit.getDefaultToolkit().getImage(getClass().getResource(strFanImgPathG));
		imgFanBad = Toolkit.getDefaultToolkit().getImage(getClass().getResource(strFanImgPathB));
		imgPsuGood = Toolkit.getDefaultToolkit().getImage(getClass().getResource(strPsuImgPathG));
		imgPsuBad = Toolkit.getDefaultToolkit().getImage(getClass().getResource(strPsuImgPathB));
		imgCtrGood = Toolkit.getDefaultToolkit().getImage(getClass().getResource(strCtrImgPathG));
		imgCtrBad = Toolkit.getDefaultToolkit().getImage(getClass().getResource(strCtrImgPathB));
		
		Vector areaVec = new Vector();
		Layout layout = nodeInfo.getLayoutByEnc(encID);
		Iterator itr = layout.getCompIterator();
		
		while (itr.hasNext())
		{
			String name = (String)itr.next();
			String area = layout.getCompArea(name);
			
			ImageMapArea newArea = null;
			int status = STATUS_NOT_SUPPORT;
			Image imgStatus = null;
			
			try
			{
				// indexOf > 0 requires the token after the first character, so "CTR1:NIC2" matches
				// here but a name beginning with "NIC" does not. ManagePort is tested before NIC,
				// and both get a NicArea.
				if (name.indexOf("ManagePort") > 0)
				{
					newArea = (ImageMapArea)Class.forName("unnamed.NicArea").newInstance();
				}
				else if (name.indexOf("NIC") > 0)
				{
					newArea = (ImageMapArea)Class.forName("unnamed.NicArea").newInstance();
				}
				else if (name.indexOf("FCPort") > 0)
				{
					newArea = (ImageMapArea)Class.forName("unnamed.FcPortArea").newInstance();
				}
				else if (name.indexOf("SASPort") > 0)
				{
					newArea = (ImageMapArea)Class.forName("unnamed.SasPortArea").newInstance();
				}
				else if (name.startsWith("CTR"))
				{
					newArea = (ImageMapArea)Class.forName("unnamed.ControllerArea").newInstance();
				}
				else
				{
					newArea = (ImageMapArea)Class.forName("unnamed.HwElementArea").newInstance();
				}
				
				// Generic rule: Stat "OK" gives GOOD and any other value gives BAD; only names
				// starting with BPL:FAN or BPL:PSU get an overlay image.
				Element el = nodeInfo.getHwElementByName(encID, name);
				
				if (el != null)
				{
					if (el.getAttribute("Stat").equals("OK"))
					{
						status = STATUS_GOOD;
					
						if (name.startsWith("BPL:FAN"))
							imgStatus = imgFanGood;
						else if (name.startsWith("BPL:PSU"))
							imgStatus = imgPsuGood;
					}
					else
					{
						status = STATUS_BAD;
					
						if (name.startsWith("BPL:FAN"))
							imgStatus = imgFanBad;
						else if (name.startsWith("BPL:PSU"))
							imgStatus = imgPsuBad;
					}
				}
				
				// Controller names override the generic result. The text after "CTR" is converted
				// and one is subtracted, so "CTR2" gives index 1. el is replaced even when the
				// lookup returns null, in which case the generic status stays but the area
				// receives a null element.
				if (name.startsWith("CTR"))
				{
					String ctrIdx = name.substring(3);
					int ctrID = Utils.convertStringToInt(ctrIdx) - 1;
					el = nodeInfo.getCtrElement(encID, ctrID);
					
					if (el != null)
					{
						if (encID == 0)
						{
							// Enclosure 0 rules: OPERATIONAL is GOOD. Stat and Role both UNKNOWN
							// checks the other controller (1 - ctrID swaps 0 and 1): if that one
							// is SINGLE, this slot is ABSENT with no overlay, otherwise BAD.
							// REMOVED is ABSENT, and anything else is BAD.
							if (el.getAttribute("Stat").equals("OPERATIONAL"))
							{
								status = STATUS_GOOD;
								imgStatus = imgCtrGood;
							}
							else if (el.getAttribute("Stat").equals("UNKNOWN") && el.getAttribute("Role").equals("UNKNOWN"))
							{
								Element elAnother = nodeInfo.getCtrElement(encID, 1 - ctrID);
								
								if (elAnother.getAttribute("Role").equals("SINGLE"))
									status = STATUS_ABSENT;
								else
								{
									status = STATUS_BAD;
									imgStatus = imgCtrBad;
								}
							}
							else if (el.getAttribute("Stat").equals("REMOVED"))
							{
								status = STATUS_ABSENT;
							}
							else
							{
								status = STATUS_BAD;
								imgStatus = imgCtrBad;
							}
						}
						else
						{
							// Expansion enclosures have no Stat rule; a non-empty Vendor attribute
							// counts as a fitted, good controller.
							if (el.getAttribute("Vendor").length() > 0)
							{
								status = STATUS_GOOD;
								imgStatus = imgCtrGood;
							}
							else
							{
								status = STATUS_ABSENT;
							}
						}
					}
				}
				
				newArea.init(this, name, el, status, area, imgStatus);
				areaVec.addElement(newArea);
			}
			catch (Exception e)
			{
				// A failure for one component, including a reflection or cast error, skips only
				// that component; the remaining names are still processed.
				e.printStackTrace();
			}
		}
		
		areas = new ImageMapArea[areaVec.size()];
		areaVec.copyInto(areas);
		
		checkSize();
	}
	
	/**
	 * Re-derives each existing area's status with the same rules as init. Components added to the
	 * layout after init get no area.
	 */
	public void updateStatus(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		
		for (int i = 0; i < areas.length; i++)
		{
			String name = areas[i].name;
			int status = STATUS_NOT_SUPPORT;
			Image imgStatus = null;
			Element el = null;
			
			el = nodeInfo.getHwElementByName(encID, name);
			
			if (el != null)
			{
				if (el.getAttribute("Stat").equals("OK"))
				{
					status = STATUS_GOOD;
					
					if (name.startsWith("BPL:FAN"))
						imgStatus = imgFanGood;
					else if (name.startsWith("BPL:PSU"))
						imgStatus = imgPsuGood;
				}
				else
				{
					status = STATUS_BAD;
					
					if (name.startsWith("BPL:FAN"))
						imgStatus = imgFanBad;
					else if (name.startsWith("BPL:PSU"))
						imgStatus = imgPsuBad;
				}
			}
			
			if (name.startsWith("CTR"))
			{
				String ctrIdx = name.substring(3);
				int ctrID = Utils.convertStringToInt(ctrIdx) - 1;
				el = nodeInfo.getCtrElement(encID, ctrID);
				
				if (el != null)
				{
					if (encID == 0)
					{
						if (el.getAttribute("Stat").equals("OPERATIONAL"))
						{
							status = STATUS_GOOD;
							imgStatus = imgCtrGood;
						}
						else if (el.getAttribute("Stat").equals("UNKNOWN") && el.getAttribute("Role").equals("UNKNOWN"))
						{
							Element elAnother = nodeInfo.getCtrElement(encID, 1 - ctrID);
							
							if (elAnother.getAttribute("Role").equals("SINGLE"))
								status = STATUS_ABSENT;
							else
								{
									status = STATUS_BAD;
									imgStatus = imgCtrBad;
								}
						}
						else if (el.getAttribute("Stat").equals("REMOVED"))
						{
							status = STATUS_ABSENT;
						}
						else
						{
							status = STATUS_BAD;
							imgStatus = imgCtrBad;
						}
					}
					else
					{
						if (el.getAttribute("Vendor").length() > 0)
						{
							status = STATUS_GOOD;
							imgStatus = imgCtrGood;
						}
						else
						{
							status = STATUS_ABSENT;
						}
					}
				}
			}

			areas[i].updateStatus(el, status, imgStatus);;
		}
	}

	public void setToolTipText(String text) {
		toolTipText = text;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	/**
	 * fullrepaint and repaintrect are also written from image-loading callbacks, so they are set
	 * under the lock paint() takes; resize() stays outside it, since it needs the AWT tree lock
	 * that the painting thread holds while it waits for paint()'s lock.
	 */
	void checkSize() {
	    // Passing this as observer means an unloaded image reports -1 here, and imageUpdate calls
	    // back into checkSize once WIDTH and HEIGHT arrive.
	    int w = baseImage.getWidth(this);
	    int h = baseImage.getHeight(this);
	    if (w > 0 && h > 0) {
		resize(w, h);
		synchronized (this) {
		repaintrect.y = repaintrect.x = 0;
		repaintrect.width = w;
		repaintrect.height = h;
		fullrepaint = true;
		}
		repaint();
	    }
	}
	
	private boolean fullrepaint = false;
	private Rectangle repaintrect = new Rectangle();
	private long lastupdate = 0;
	private static final long UPDATERATE = 100;
	/**
	 * Size info triggers checkSize. Partial pixels repaint after UPDATERATE (100 ms) to batch
	 * updates, while a finished frame or all bits repaint at once. Returning false after ALLBITS
	 * or ERROR tells the image producer to stop notifying.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & (WIDTH | HEIGHT)) != 0)
		checkSize();
		if ((infoflags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0) {
			repaint((infoflags & (FRAMEBITS | ALLBITS)) != 0 ? 0 : UPDATERATE, x, y, width, height);
		}
	    return (infoflags & (ALLBITS | ERROR)) == 0;
	}
	int pressX, pressY;

	public void paint(Graphics g) {
		synchronized (this) {
			// After checkSize requests a full repaint, drawing goes to a copy of g clipped to the
			// saved rectangle, and the flag is cleared so only this one pass is clipped.
			if (fullrepaint) {
				g = g.create();
				g.clipRect(repaintrect.x, repaintrect.y, repaintrect.width, repaintrect.height);
				fullrepaint = false;
			}
		}
	    if (baseImage == null)
	    	return;
	    
	    g.drawImage(baseImage, 0, 0, this);
	    
	    if (areas != null)
	    {
	    	// Per area, highlights are drawn first, and the status overlay is then drawn at the
	    	// area origin over any highlight.
	    	for (int i = areas.length; --i >= 0;)
	    	{
	    		if (areas[i].active || areas[i].entered)
	    			areas[i].setState(g, areas[i].entered);
	    		
	    		if (areas[i].imgStatus != null)
	    			g.drawImage(areas[i].imgStatus, areas[i].X, areas[i].Y, this);
	    	}
	    }
	}

	/**
	 * With a full repaint pending, paint handles the clipping. Otherwise areas that are active but
	 * not hovered are drawn in their normal state, then hovered areas are drawn highlighted last
	 * so they end up on top.
	 */
	public void update(Graphics g) {
		if (fullrepaint) {
			paint(g);
			return;
		}
	    if (baseImage == null)
	    	return;
	    
	    g.drawImage(baseImage, 0, 0, this);
	    
	    if (areas == null)
	    	return;
	    
	    for (int i = areas.length; --i >= 0;)
	    	if (areas[i].active && !areas[i].entered)
	    		areas[i].setState(g, false);
	    
	    for (int i = areas.length; --i >= 0;)
	    	if (areas[i].entered)
	    		areas[i].setState(g, true);
	}

	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * The press point is kept because drag and release are routed to the areas containing it, so a
	 * drag that leaves an area still reaches the area where it began; a terminal area stops
	 * dispatch to later areas.
	 */
	public void mousePressed(MouseEvent e) {
	    this.pressX = e.getX();
		this.pressY = e.getY();
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].inside(e.getX(), e.getY())) {
				areas[i].press(e.getX(), e.getY());
				if (areas[i].terminal) {
				    return;
			}
		}
	    }
	}

	public void mouseDragged(MouseEvent e) {
		// Hover flags and tooltip are refreshed first so the highlight follows the pointer during
		// the drag.
		mouseMoved(e);
		for (int i = 0; i < areas.length; i++) {
		    if (areas[i].inside(pressX, pressY)) {
			areas[i].drag(e.getX(), e.getY());
			if (areas[i].terminal) {
			    return;
			}
		    }
		}
	}

	public void mouseReleased(MouseEvent e) {
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].inside(pressX, pressY)) {
				areas[i].lift(e.getX(), e.getY());
				if (areas[i].terminal) {
				    return;
				}
		    }
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Only the primary button counts. A click count of exactly 2 goes to dclick and any other
		// count to click, so a double-click delivers click and then dclick to the same area.
		if (e.getButton() == MouseEvent.BUTTON1) {
			boolean isSystem = true;

			// Every area under the pointer receives the click; when none does, the click on bare
			// panel opens the system pane, in the SAN or NAS view by target type.
			for (int i = 0; i < areas.length; i++) {
				if (areas[i].inside(e.getX(), e.getY())) {
					isSystem = false;

					if (e.getClickCount() == 2)
						areas[i].dclick(e.getX(), e.getY());
					else
						areas[i].click(e.getX(), e.getY());
				}
			}

			if (isSystem == true) {
				if (nodeInfo.getType() == ManagedType.SAN)
					QCentral.selectWorkConfigPane(QCentral.WCP_SYSTEM);
				else
					QCentral.selectNasSubPane(ConfigWorkTabN.COMP_SYSTEM_CONFIG);
			}
		}
	}

	public void mouseExited(MouseEvent e) {
		boolean changed = false;
		
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		for (int i = 0; i < areas.length; i++) {
			// Only areas marked active have entered cleared before the repaint.
			if (areas[i].active) {
				areas[i].entered = false;
				changed = true;
			}
		}
			repaint();
	}
	
	public void mouseMoved(MouseEvent e) {
		boolean changed = false;
		boolean propagate = true;
		
		// The hand cursor is set on every move, including over bare panel, since clicking there
		// also acts by opening the system pane.
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].inside(e.getX(), e.getY())) {
				// Once a terminal area has taken the pointer, later overlapping areas are set not
				// entered even if the point is inside them.
				areas[i].entered = propagate;
				if (areas[i].terminal) {
					propagate = false;
				}
			}
			else {
				areas[i].entered = false;
			}
			// The tooltip is only rewritten when an area's entered flag differs from its active
			// flag, so staying inside one area does not reset the text on every move.
			if (areas[i].active != areas[i].entered) {
				changed = true;
				if (areas[i].entered) {
					if (areas[i].name.startsWith("BPL:"))
					{
						// The "BPL:" prefix is dropped, e.g. "BPL:FAN1" shows as "FAN1" followed
						// by the status.
						setToolTipText(areas[i].name.substring(4) + " " + areas[i].getStatus());
					}
					else 
					if (areas[i].name.indexOf("NIC") > 0)
					{
						if (nodeInfo.isQReplicaEnabled() && nodeInfo.isQReplicaPortEnabled())
						{	
							int	nicIdx;
							String qrepName;
							// For controller NICs, the port number starts at offset 8, e.g.
							// "CTR1:NIC2" gives 2 and "CTR1:QREP". Other names start at offset 3.
							// The suffix must be all digits for parseInt. The port used by
							// replication is labelled with the QREP name.
							if (areas[i].name.startsWith("CTR"))
							{	
								nicIdx = Integer.parseInt(areas[i].name.substring(8));
								qrepName = areas[i].name.substring(0,5) + "QREP";
							}
							else
							{
								nicIdx = Integer.parseInt(areas[i].name.substring(3));
								qrepName = "QREP";
							}
								
							if (nicIdx == nodeInfo.getQReplicaPort())
							{
								setToolTipText(qrepName + " " + areas[i].getStatus());
							}
							else
							{
								setToolTipText(areas[i].name + " " + areas[i].getStatus());
							}
						}
						else
						{
							setToolTipText(areas[i].name + " " + areas[i].getStatus());
						}
					}
					else
					{
						setToolTipText(areas[i].name + " " + areas[i].getStatus());
					}
					toolTipListener.registerComponent(this);
				}
			}
		}
		
		repaint();
	}
}
