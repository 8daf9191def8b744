// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only what MainActivity calls.
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's AdError, which carries an error code and message.
 */
public class AdError {
}
