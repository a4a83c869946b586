/* Stand-in for AMap's GeocodeResult (not served): the answer to an address search (not asked here). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
