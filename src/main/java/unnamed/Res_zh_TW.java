/*
 * Supplies a ListResourceBundle that maps the same message keys as the zh_CN bundle to Traditional
 * Chinese text; ManyFindMsg keeps its {0} slot for the count found.
 */
package unnamed;

import java.util.ListResourceBundle;

public class Res_zh_TW extends ListResourceBundle {
    /**
     * DiscoverMsg writes its trailing marks as Unicode escapes, while the zh_CN bundle writes them
     * as literal characters.
     */
    static final Object[][] contents = new String[][] {
		{"ProgName", "QCentral"},
		{"Logo", "/images/logo.png"},
		{"Rescan", "尋找"},
		{"About", "關於"},
		{"Exit", "離開"},
		{"IP", "IP 位址"},
		{"SysName", "系統名稱"},
		{"ModelName", "模組名稱"},
		{"SoftwareVer", "軟體版本"},
		{"MacAddr", "MAC 位址"},
		{"ExitConfirmMsg", "確定要結束程式嗎？"},
		{"AboutTitle", "關於 QCentral"},
		{"Ready", "就緒"},
		{"DiscoverMsg", "正在搜尋中\u2027\u2027\u2027"},
		{"NoneFindMsg", "找不到任何磁碟陣列系統"},
		{"OneFindMsg", "找到一台磁碟陣列系統"},
		{"ManyFindMsg", "找到{0}台磁碟陣列系統"},
		{"OK", "確定"},
		{"Yes", "是"},
		{"No", "否"},

    };

    public Object[][] getContents() {
        return contents;
    }
}
