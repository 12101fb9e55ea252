// Stand-in for the Facebook SDK 4.x HttpMethod.
package com.facebook;

/**
 * The SDK's enum also has DELETE, which is absent here.
 */
public enum HttpMethod {
    GET,
    POST
}
