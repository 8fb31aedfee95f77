// Stand-in for the MRGS SDK's MRGServiceParams (games.my.mrgs): the app id, secret and platform for MRGService.
package games.my.mrgs;

public final class MRGServiceParams {

	private final String appId;
	private final String secret;
	private final MRGSPlatform platform;
	private boolean debuggable = false;

	private MRGServiceParams(String appId, String secret, MRGSPlatform platform) {
		this.appId = appId;
		this.secret = secret;
		this.platform = platform;
	}

	public static MRGServiceParams init(String appId, String secret, MRGSPlatform platform) {
		return new MRGServiceParams(appId, secret, platform);
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}
}
