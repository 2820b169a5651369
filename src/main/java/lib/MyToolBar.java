/*
 * Non-floating toolbar that builds buttons with an icon, caption and tooltip, tags each with the
 * action command "Toolbar:" plus its icon name, and routes clicks to the caller's listener. Icons
 * are redrawn onto a 32 by 37 translucent canvas at offset 4,5, so each icon occupies the same
 * area.
 */
package lib;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Transparency;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * 툴바 버튼을 추가하는 MyToolBar 클래스
 *
 */
public class MyToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/**
	 * 기본 생성자
	 */
	public MyToolBar(){
		setFloatable(false);
	}

	public JButton addToolbarButton(ActionListener listener, boolean isIcon, String name1, String name2, String name3) {
		JButton btn;
		// icon 표기시 아이콘 버튼, 표기하지 않는 경우는 빈 버튼을 추가
		if(isIcon) {
			ImageIcon icon1 = new ImageIcon(getClass().getResource("/res/images/"+name2+".png"));
			// Alpha 0 leaves the default composite, so the icon is drawn fully opaque.
			btn = new JButton(getImageIcon(icon1, 32, 37, 4, 5, 0.0f));
		} else {
			btn = (JButton) add(new JButton ());
		}
		btn.setVerticalTextPosition(AbstractButton.BOTTOM);
		btn.setHorizontalTextPosition(AbstractButton.CENTER);
		add(btn);

		// 버튼 표기
		if (name1 != null) {
			btn.setText(name1);
		} else {
			btn.setMargin(new Insets(0,0,0,0));
		}
		// 버튼 명칭 툴팁
		if(name3 != null) {
			btn.setToolTipText(name3);
		}
		// A listener shared by several buttons tells them apart by this command, e.g. name2 "save"
		// gives "Toolbar:save".
		btn.setActionCommand("Toolbar:"+name2);
		btn.addActionListener(listener); /*버튼에 리스너 등록*/

		return btn;
	}

	private static ImageIcon getImageIcon(ImageIcon icon, int width, int height, int left, int top, float alpha) {
		// The frame only supplies a GraphicsConfiguration for a compatible translucent image; icon
		// pixels beyond width or height are clipped.
		JFrame frame = new JFrame();
		GraphicsConfiguration gc = frame.getGraphicsConfiguration();
		Image image = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		Graphics2D g = (Graphics2D) image.getGraphics();
		if (alpha > 0.0f)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g.drawImage(icon.getImage(), left, top, null);
		g.dispose();
		return new ImageIcon(image);
	}
}
