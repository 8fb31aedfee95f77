// Stand-in for the MRGS SDK's MRGSPlatform (games.my.mrgs): the platform the app runs on.
package games.my.mrgs;

public enum MRGSPlatform {
	ANDROID
}
