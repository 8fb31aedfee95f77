// Stand-in for the MRGS SDK's MRGService (games.my.mrgs): starting the service. Nothing here talks to MRGS servers,
// so starting sends nothing.
package games.my.mrgs;

import android.content.Context;

public final class MRGService {

	private MRGService() {
	}

	public static void service(Context context, MRGServiceParams params) {
	}
}
