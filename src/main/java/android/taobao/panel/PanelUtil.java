/*
 * Every lookup scans the form in order and takes the first matching row, so a repeated panel id or
 * type hides later rows. Name, type, launch mode and both proxies go through find; mainid and
 * loginid go through findType.
 */
package android.taobao.panel;

/**
 * Look-ups in PanelManager's panel form and kill form. A form that is null (init() not run) or
 * has no row for the id gives null, or -1 for numbers.
 */
public class PanelUtil {

	private static PanelInfo find(PanelInfo[] form, int panelid) {
		if (form != null) {
			for (PanelInfo pi : form) {
				// Rows must be non-null, because each row's field is read without a check.
				if (pi.panelID == panelid)
					return pi;
			}
		}
		return null;
	}

	private static int findType(PanelInfo[] form, int type) {
		if (form != null) {
			for (PanelInfo pi : form) {
				if (pi.type == type)
					return pi.panelID;
			}
		}
		return -1;
	}

	public static String name(PanelInfo[] form, int panelid) {
		PanelInfo pi = find(form, panelid);
		return pi == null ? null : pi.panelName;
	}

	public static int type(PanelInfo[] form, int panelid) {
		PanelInfo pi = find(form, panelid);
		return pi == null ? -1 : pi.type;
	}

	public static int lanchmode(PanelInfo[] form, int panelid) {
		PanelInfo pi = find(form, panelid);
		return pi == null ? -1 : pi.lanchMode;
	}

	public static PanelPreProcProxy getpreproxy(PanelInfo[] form, int panelid) {
		PanelInfo pi = find(form, panelid);
		return pi == null ? null : pi.preProxy;
	}

	public static PanelPostProcProxy getpostproxy(PanelInfo[] form, int panelid) {
		PanelInfo pi = find(form, panelid);
		return pi == null ? null : pi.postProxy;
	}

	public static int mainid(PanelInfo[] form) {
		return findType(form, PanelInfo.TYPE_MAIN);
	}

	public static int loginid(PanelInfo[] form) {
		return findType(form, PanelInfo.TYPE_LOGIN);
	}

	/**
	 * killForm rows are {src, dst} pairs: switching from src to dst finishes src.
	 */
	public static boolean inKillPath(int[][] killForm, int[] ns) {
		// Only the first two entries of ns and of each row are compared. For example, ns {3, 5}
		// matches row {3, 5, 9} but not {5, 3}; rows shorter than two are skipped.
		if (killForm != null && ns != null && ns.length >= 2) {
			for (int[] path : killForm) {
				if (path != null && path.length >= 2 && path[0] == ns[0] && path[1] == ns[1])
					return true;
			}
		}
		return false;
	}
}
