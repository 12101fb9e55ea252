// Stand-in for the Facebook SDK 4.x AccessTokenTracker (only the type is used).
package com.facebook;

public abstract class AccessTokenTracker {
}
