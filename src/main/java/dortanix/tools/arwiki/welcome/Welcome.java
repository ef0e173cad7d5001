package dortanix.tools.arwiki.welcome;

/**
 * A welcome class for ARWikiTools.
 * 
 */
public class Welcome {

	/**
	 * Ignores its arguments and only prints a fixed Arabic greeting line.
	 */
	public static void main(String[] args) {
		System.out.println("مرحبا بك في أدوات عربي - مكتبة الويكيبيديا");
	}

}
