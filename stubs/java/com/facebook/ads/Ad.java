/*
 * Stand-in for the Audience Network ad SDK (an ad service is not rebuilt here): only the members
 * that the app calls.
 */
package com.facebook.ads;

public interface Ad {
}
