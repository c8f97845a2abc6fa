// Stand-in for Facebook Audience Network's Ad: the stand-in AdView is one.
package com.facebook.ads;

public interface Ad {
}
