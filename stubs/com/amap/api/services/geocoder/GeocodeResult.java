/*
 * Stand-in for the AMap search SDK's forward-geocoding result: only named by the listener, as the
 * app geocodes in reverse only (see GeocodeSearch).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
