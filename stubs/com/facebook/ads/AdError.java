// Stand-in for Facebook Audience Network's AdError: told to onError when a banner can't load.
package com.facebook.ads;

public class AdError {
}
