// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): only the type is used.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}
