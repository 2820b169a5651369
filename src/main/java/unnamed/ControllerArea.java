/*
 * A clickable image-map region that ignores presses, lifts, double-clicks and highlighting. A
 * click opens the hardware-monitor configuration page, chosen by node type, and getStatus turns
 * the numeric status into text. handleArg clears terminal whatever argument it gets.
 */
package unnamed;

import java.awt.Graphics;

// 指定要接受滑鼠事件的按鈕矩形區
class ControllerArea extends ImageMapArea
{
 // 設定旗標
 public void handleArg(String arg)
 {
  terminal=false;
 }
 // 覆蓋繼承類別方法
 public void highlight(Graphics g, boolean on)
 {
 
 }
 // 覆蓋繼承類別方法
 public void press(int i, int j)
 {
  ;
 }
 // 覆蓋繼承類別方法
 public void lift(int i, int j)
 {
  ;
 }
 // 覆蓋繼承類別方法，依節點類型切換至對應的設定頁面
 public void click(int i, int j)
 {
  if(parent.nodeInfo.getType() == ManagedType.SAN)
      QCentral.selectWorkConfigPane(QCentral.WCP_ENC_HWMONITOR, el);
  else
      QCentral.selectNasSubPane(ConfigWorkTabN.COMP_EMS_HWMONITOR, el);
 }
 // 覆蓋繼承類別方法
 public void dclick(int i, int j)
 {
  ;
 }
 public String getStatus()
 {
     if(status == EncBackView.STATUS_GOOD)
        return("OK");
     else if(status == EncBackView.STATUS_BAD)
     {
         // Only when parent.encID is 0 can a bad status read "Rebooting", when Stat equals REBOOT
         // ignoring case. Every other enclosure reports "Failed".
         if(parent.encID == 0)
            return(el.getAttribute("Stat").equalsIgnoreCase("REBOOT") ? "Rebooting" : "Failed");
         else
            return("Failed");
     }
     else
        return("Inactive");
 }
}
