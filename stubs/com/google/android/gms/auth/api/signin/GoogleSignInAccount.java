// Stand-in for Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin). The stand-in never signs
// anyone in, so no account object is ever made.
package com.google.android.gms.auth.api.signin;

/**
 * An interface here; the library's GoogleSignInAccount is a class.
 */
public interface GoogleSignInAccount {
}
