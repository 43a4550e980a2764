// Stand-in for CheckVersionLib 1.x's HttpRequestMethod: the HTTP method of the version request.
package com.allenliu.versionchecklib;

public enum HttpRequestMethod { GET }
