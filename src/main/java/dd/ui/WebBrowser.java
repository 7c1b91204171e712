package dd.ui;

import dd.util.Logger;

public class WebBrowser {
	public static void openURL(String url) {
		String osName = System.getProperty("os.name");
		try {
			// pass the URL as a single argument so it cannot add options of its own
			if (osName.startsWith("Windows")) 
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
			else if (osName.startsWith("Mac"))
				Runtime.getRuntime().exec(new String[] {"open", "-a", "Safari", url});
			else //assume Unix or Linux
				Runtime.getRuntime().exec(new String[] {"firefox", url});	
		} catch (Exception e) {
			Logger.getDefaultLog().log("Error opening Web browser");
		}
	}
}
