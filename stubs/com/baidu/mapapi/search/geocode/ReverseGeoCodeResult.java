// Stand-in for Baidu's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode), not the real library: the
// answer to a reverse-geocoding search (the app reads only its error).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
