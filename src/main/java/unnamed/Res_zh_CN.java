/*
 * Supplies a ListResourceBundle that maps the program's message keys to Simplified Chinese text,
 * with the logo path and program name left unlocalized; ManyFindMsg holds a {0} slot that a caller
 * fills with the count of systems found.
 */
package unnamed;

import java.util.ListResourceBundle;

public class Res_zh_CN extends ListResourceBundle {
static final Object[][] contents = new String[][] {
	{"ProgName", "QCentral"},
	{"Logo", "/images/logo.png"},
	{"Rescan", "寻找"},
	{"About", "关于"},
	{"Exit", "离开"},
	{"IP", "IP 地址"},
	{"SysName", "系统名称"},
	{"ModelName", "模组名称"},
	{"SoftwareVer", "软件版本"},
	{"MacAddr", "MAC 地址"},
	{"ExitConfirmMsg", "确定要结束程序吗？"},
	{"AboutTitle", "关于 QCentral"},
	{"Ready", "就绪"},
	{"DiscoverMsg", "正在搜寻中•••"},
	{"NoneFindMsg", "找不到任何磁碟阵列系统"},
	{"OneFindMsg", "找到一台磁碟阵列系统"},
	{"ManyFindMsg", "找到{0}台磁碟阵列系统"},
	{"OK", "确定"},
	{"Yes", "是"},
	{"No", "否"},

    };

    /**
     * Returns the shared static table itself; ListResourceBundle reads it on first lookup to build
     * its key map.
     */
    public Object[][] getContents() {
        return contents;
    }
}
